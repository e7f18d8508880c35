/*
 * Records the outcome of one challenge run: two ids, score, turns, a win flag, a list of per-trick
 * entries, a bonus flag and stars, always in that field order. The stream constructor picks
 * readFields for a leading byte of 43 and readFieldsOptional for 42 followed by three zero bytes;
 * writeFields and writeDelimited produce the matching layouts. The two layouts store entries
 * differently. The tagged layout keeps a length-bounded block holding the count, then one column
 * each of level, rank and stars across all entries. The delimited layout writes the count, then
 * each whole entry in turn. Both readers check the count with readEntryCount.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChallengeRunResult extends Message
{
    public Long challengeId; 
    public Long playerId; 
    public Integer score; 
    public Integer turns; 
    public Boolean won; 
    /**
     * Each element carries level, rank and stars, which are the only entry fields the tagged
     * layout writes or reads.
     */
    public List<TrickExecutionState> entries;
    public Boolean bonus; 
    /**
     * Message-level stars, separate from the per-entry stars held in entries.
     */
    public Integer stars; 
    
    public ChallengeRunResult()
    {
        super( "ChallengeRunResult1" );
        this.challengeId = Long.valueOf( 0L );
        this.playerId = Long.valueOf( 0L );
        this.score = 0;
        this.turns = 0;
        this.won = false;
        // An empty zero-capacity list, so a default result writes a count of 0 and no entry
        // values.
        this.entries = new ArrayList<TrickExecutionState>( 0 );
        this.bonus = false;
        this.stars = 0;
    }
    
    /**
     * The defaults are set first, so an early stop in either reader still leaves an object with an
     * empty entries list.
     */
    public ChallengeRunResult( PacketInputStream input ) throws IOException
    {
        super( "ChallengeRunResult1", input );
        this.challengeId = Long.valueOf( 0L );
        this.playerId = Long.valueOf( 0L );
        this.score = 0;
        this.turns = 0;
        this.won = false;
        this.entries = new ArrayList<TrickExecutionState>( 0 );
        this.bonus = false;
        this.stars = 0;
        
        if( input.available() == 0 )
        {
            this.setVersion( ProtocolVersion.V1 );
            return;
        }
        
        int version = input.read();
        // 42 followed by three zero bytes selects the delimited layout, 43 the tagged one
        if( version == 42 )
        {
            // If any of these three bytes is non-zero, nothing further is read and every field
            // keeps its default.
            if( ( ( ( input.read() == 0 ) && ( input.read() == 0 ) ) && ( input.read() == 0 ) ))
            {
                this.setVersion( ProtocolVersion.V1 );
                readFieldsOptional( input, true );
            }
        }
        else if( version == 43 )
        {
            readFields( input );
        }
        else
        {
            // Any other leading byte throws an unchecked exception, not an IOException.
            throw new RuntimeException( "Incompatable grunt version '" + version + "'" );
        }
    }

    /**
     * Reads the eight fields in order, each behind tag 16, branching on readFieldAction. RETURN at
     * any top-level field stops reading, while any other non-READ action leaves that field at its
     * default.
     */
    protected void readFields( PacketInputStream input ) throws IOException
    {
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.challengeId = Long.valueOf( DataStreams.readLong( input ) );
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.playerId = Long.valueOf( DataStreams.readLong( input ) );
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.score = Integer.valueOf( DataStreams.readInt( input ) );
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.turns = Integer.valueOf( DataStreams.readInt( input ) );
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.won = DataStreams.readBoolean( input );
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                // Entries are stored column by column inside a length-limited block
                input.pushLimit();
                // All entries are created empty before any column is read, so a column missing at
                // the end of the block leaves that value as the element was constructed.
                int size = readEntryCount( input );
                this.entries = new ArrayList<TrickExecutionState>( size );
                for( int i = 0; i < size; ++i )
                {
                    TrickExecutionState element = new TrickExecutionState();
                    this.entries.add( element );
                }
                // Columns arrive in the fixed order level, rank, stars, and each one fills every
                // entry in list order. For example, with two entries the levels 3 and 5 arrive as
                // a tag, then 3, then 5, and land in entries 0 and 1.
                if( input.available() != 0 )
                {
                    switch( readFieldAction( 16, input ) )
                    {
                        case READ:
                            for( TrickExecutionState element : this.entries )
                            {
                                element.level = Integer.valueOf( DataStreams.readInt( input ) );
                            }
                            break;
                        case RETURN:
                            // A RETURN inside the block ends the whole read, so bonus and the
                            // message-level stars keep their defaults.
                            return;
                    }
                }
                if( input.available() != 0 )
                {
                    switch( readFieldAction( 16, input ) )
                    {
                        case READ:
                            for( TrickExecutionState element : this.entries )
                            {
                                element.rank = Integer.valueOf( DataStreams.readInt( input ) );
                            }
                            break;
                        case RETURN:
                            return;
                    }
                }
                if( input.available() != 0 )
                {
                    switch( readFieldAction( 16, input ) )
                    {
                        case READ:
                            for( TrickExecutionState element : this.entries )
                            {
                                element.stars = Integer.valueOf( DataStreams.readInt( input ) );
                            }
                            break;
                        case RETURN:
                            return;
                    }
                }
                // Closes the block opened by pushLimit after all three columns, before the fields
                // that follow the block are read.
                input.popLimit();
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.bonus = DataStreams.readBoolean( input );
                break;
            case RETURN:
                return;
        }
   
        // stars is the last field, so RETURN and every other non-READ action simply leave it at
        // zero.
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.stars = Integer.valueOf( DataStreams.readInt( input ) );
                break;
            default:
                break;
        }
    }

    /**
     * Each field needs available bytes and an int 42 before it; the first check is skipped when
     * forced is true. The entry list is a count followed by that many elements, each reading its
     * own fields through readFieldsWithHeader with false.
     */
    protected void readFieldsOptional( PacketInputStream input, boolean forced ) throws IOException
    {
        if( !forced && ( input.available() == 0 || DataStreams.readInt( input ) != 42 ) ) return;
        this.challengeId = Long.valueOf( DataStreams.readLong( input ) );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.playerId = Long.valueOf( DataStreams.readLong( input ) );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.score = Integer.valueOf( DataStreams.readInt( input ) );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.turns = Integer.valueOf( DataStreams.readInt( input ) );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.won = DataStreams.readBoolean( input );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        // Unlike the top-level fields, the elements have no early-stop check between them, so
        // every counted element is read.
        int size = readEntryCount( input );
        this.entries = new ArrayList<TrickExecutionState>( size );
        for( int i = 0; i < size; ++i )
        {
            TrickExecutionState element = new TrickExecutionState();
            element.readFieldsWithHeader( input, false );
            this.entries.add( element );
        }
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.bonus = DataStreams.readBoolean( input );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.stars = Integer.valueOf( DataStreams.readInt( input ) );
    }

    /**
     * Rejects counts below zero or above the bytes still available. For example, a count of 10
     * with 6 bytes left throws IOException, while a count of 0 passes and yields an empty list.
     * This also bounds the ArrayList capacity taken from the wire value.
     */
    private static int readEntryCount( PacketInputStream input ) throws IOException
    {
        int size = DataStreams.readInt( input );
        // every entry occupies at least one byte of the remaining input
        if( size < 0 || size > input.available() )
        {
            throw new IOException( "Invalid entry count " + size );
        }
        return size;
    }

    /**
     * Writes tag 16 before every top-level field and before each entry column. The entries block
     * sits between pushLengthPrefix and popLengthPrefix and holds the count, then the level, rank
     * and stars columns. This is the same order readFields consumes between pushLimit and
     * popLimit.
     */
    @Override
    public void writeFields( PacketOutputStream output ) throws IOException 
    {
        output.write( 16 );
        DataStreams.writeLong( output, this.challengeId.longValue() );
        output.write( 16 );
        DataStreams.writeLong( output, this.playerId.longValue() );
        output.write( 16 );
        DataStreams.writeInt( output, this.score.intValue() );
        output.write( 16 );
        DataStreams.writeInt( output, this.turns.intValue() );
        output.write( 16 );
        DataStreams.writeBoolean( output, this.won.booleanValue() );
        output.write( 16 );
        output.pushLengthPrefix();
        // The count has no tag of its own; it comes right after the length prefix, which is where
        // readEntryCount reads it.
        DataStreams.writeInt( output, this.entries.size() ); 
        output.write( 16 );
        for( TrickExecutionState element : this.entries )
        {
            // Each column loops over all entries, so every element needs non-null level, rank and
            // stars, or unboxing fails.
            DataStreams.writeInt( output, element.level.intValue() );
        }
        output.write( 16 );
        for( TrickExecutionState element : this.entries )
        {
            DataStreams.writeInt( output, element.rank.intValue() );
        }
        output.write( 16 );
        for( TrickExecutionState element : this.entries )
        {
            DataStreams.writeInt( output, element.stars.intValue() );
        }
        output.popLengthPrefix();
        output.write( 16 );
        DataStreams.writeBoolean( output, this.bonus.booleanValue() );
        output.write( 16 );
        DataStreams.writeInt( output, this.stars.intValue() );
    }

    @Override
    public void writeDelimited( PacketOutputStream output ) throws IOException 
    {
        DataStreams.writeInt( output, 42 );
        DataStreams.writeLong( output, this.challengeId.longValue() );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeLong( output, this.playerId.longValue() );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeInt( output, this.score.intValue() );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeInt( output, this.turns.intValue() );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeBoolean( output, this.won.booleanValue() );
        DataStreams.writeInt( output, 42 );
        // The count is followed by whole entries from writeDelimited, which readFieldsWithHeader
        // matches on read.
        DataStreams.writeInt( output, this.entries.size() );
        for( TrickExecutionState element : this.entries )
        {
            element.writeDelimited( output );
        }
        DataStreams.writeInt( output, 42 );
        DataStreams.writeBoolean( output, this.bonus.booleanValue() );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeInt( output, this.stars.intValue() );
    }
}
