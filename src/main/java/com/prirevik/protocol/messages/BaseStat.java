/*
 * Holds six numeric and date stats for one record and converts them to and from two wire layouts.
 * The stream constructor reads one leading byte. A value of 43 routes to readFields, which expects
 * a tag byte 16 before each field, as writeFields produces. A value of 42 followed by three zero
 * bytes routes to readFieldsOptional, which expects an int 42 before each field, as writeDelimited
 * produces. Both readers take the fields in the fixed order id, level, lastUpdated, count, rank,
 * score, and may stop early, leaving the later fields at their defaults.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

public class BaseStat extends Message
{
    public Long id;
    public Integer level;
    public Date lastUpdated;
    public Integer count;
    public Integer rank;
    public Integer score;

    public BaseStat()
    {
        super( "BaseStat1" );
        // Every field starts non-null, so the write methods, which unbox each field, work on a
        // freshly built instance.
        this.id = Long.valueOf( 0L );
        this.level = 0;
        this.lastUpdated = new Date( 0L );
        this.count = 0;
        this.rank = 0;
        this.score = 0;
    }
    
    /**
     * The defaults are set before any reading, so whatever the input leaves out stays at zero or
     * at the epoch date.
     */
    public BaseStat( PacketInputStream input ) throws IOException
    {
        super( "BaseStat1", input );
        this.id = Long.valueOf( 0L );
        this.level = 0;
        this.lastUpdated = new Date( 0L );
        this.count = 0;
        this.rank = 0;
        this.score = 0;
        
        // If nothing is available at this point, the result is an all-default stat marked V1
        // rather than an error.
        if( input.available() == 0 )
        {
            this.setVersion( ProtocolVersion.V1 );
            return;
        }
        
        int version = input.read();
        // 42 followed by three zero bytes selects the delimited layout, 43 the tagged one
        if( version == 42 )
        {
            // If any of these three bytes is non-zero, nothing more is read and no version is set
            // here; all fields keep their defaults.
            if( ( ( ( input.read() == 0 ) && ( input.read() == 0 ) ) && ( input.read() == 0 ) ))
            {
                this.setVersion( ProtocolVersion.V1 );
                // forced is true because the marker bytes are already consumed, so the first
                // delimiter check is skipped and id is read straight away.
                readFieldsOptional( input, true );
            }
        }
        else if( version == 43 )
        {
            readFields( input );
        }
        else
        {
            // Any other leading byte aborts with an unchecked exception, not an IOException, so
            // callers that catch only IOException will not see it.
            throw new RuntimeException( "Incompatable grunt version '" + version + "'" );
        }
    }
    
    /**
     * Each field is guarded the same way: stop if nothing is available, then branch on
     * readFieldAction with tag 16. READ decodes the value, and RETURN ends reading with the later
     * fields left at their defaults. Any other action leaves this field at its default and moves
     * on to the next one.
     */
    protected void readFields( PacketInputStream input ) throws IOException
    {
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.id = Long.valueOf( DataStreams.readLong( input ) );
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.level = Integer.valueOf( DataStreams.readInt( input ) );
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                // The long is taken as milliseconds since the epoch, the inverse of the getTime
                // call in both writers.
                this.lastUpdated = new Date( DataStreams.readLong( input ) );
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.count = Integer.valueOf( DataStreams.readInt( input ) );
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.rank = Integer.valueOf( DataStreams.readInt( input ) );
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
            default:
                break;
        }
        
    }
    
    /**
     * Every field after the first needs available bytes and an int equal to 42 before its value,
     * and a failed check ends the read. The delimiter int is consumed even when it does not match.
     */
    protected void readFieldsOptional( PacketInputStream input, boolean forced ) throws IOException
    {
        if( !forced && ( input.available() == 0 || DataStreams.readInt( input ) != 42 ) ) return;
        this.id = Long.valueOf( DataStreams.readLong( input ) );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.level = Integer.valueOf( DataStreams.readInt( input ) );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.lastUpdated = new Date( DataStreams.readLong( input ) );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.count = Integer.valueOf( DataStreams.readInt( input ) );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.rank = Integer.valueOf( DataStreams.readInt( input ) );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.score = Integer.valueOf( DataStreams.readInt( input ) );
    }
    
    /**
     * Writes tag 16 before each of the six fields, in the order readFields expects; no version
     * byte is written by this method.
     */
    @Override
    public void writeFields( PacketOutputStream output ) throws IOException 
    {
        output.write( 16 );
        DataStreams.writeLong( output, this.id.longValue() );
        output.write( 16 );
        DataStreams.writeInt( output, this.level.intValue() );
        output.write( 16 );
        DataStreams.writeLong( output, this.lastUpdated.getTime() );
        output.write( 16 );
        DataStreams.writeInt( output, this.count.intValue() );
        output.write( 16 );
        DataStreams.writeInt( output, this.rank.intValue() );
        output.write( 16 );
        DataStreams.writeInt( output, this.score.intValue() );
    }

    /**
     * Puts the int 42 before each of the six fields, matching the checks in readFieldsOptional.
     */
    @Override
    public void writeDelimited( PacketOutputStream output ) throws IOException 
    {
        DataStreams.writeInt( output, 42 );
        DataStreams.writeLong( output, this.id.longValue() );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeInt( output, this.level.intValue() );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeLong( output, this.lastUpdated.getTime() );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeInt( output, this.count.intValue() );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeInt( output, this.rank.intValue() );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeInt( output, this.score.intValue() );
    }
}
