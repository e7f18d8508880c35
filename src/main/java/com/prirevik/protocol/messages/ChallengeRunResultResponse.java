/*
 * Answers a submitted run with a nested division change (value, name, description), a reward count
 * and a status code. A leading byte of 43 goes to readFields, and 42 followed by three zero bytes
 * goes to readFieldsOptional. In the tagged layout, the division change is written inline as its
 * own tagged fields inside a length-prefixed block. In the delimited layout, DivisionChange writes
 * itself through writeDelimited, between the 42 delimiters.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class ChallengeRunResultResponse extends Message
{
    /**
     * Never null after construction: both constructors create an empty DivisionChange, and the
     * readers replace it only with a new instance.
     */
    public DivisionChange result;
    public Integer rewardCount;
    public Integer status;
    
    public ChallengeRunResultResponse()
    {
        super( "ChallengeRunResultResponse1" );
        this.result = new DivisionChange();
        this.rewardCount = 0;
        this.status = 0;
    }
 
    public ChallengeRunResultResponse( PacketInputStream input ) throws IOException
    {
        super( "ChallengeRunResultResponse1", input );
        this.result = new DivisionChange();
        this.rewardCount = 0;
        this.status = 0;
        
        // If nothing is available, the result is an all-default response marked V1.
        if( input.available() == 0 )
        {
            this.setVersion( ProtocolVersion.V1 );
            return;
        }
        
        int version = input.read();
        // 42 followed by three zero bytes selects the delimited layout, 43 the tagged one
        if( version == 42 )
        {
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
            // Any other leading byte throws an unchecked exception instead of an IOException.
            throw new RuntimeException( "Incompatable grunt version '" + version + "'" );
        }
    }

    /**
     * The result block comes first. Inside it, value, name and description are each read only when
     * bytes remain and the tag check gives READ, so a short block leaves the rest at their
     * DivisionChange defaults.
     */
    protected void readFields( PacketInputStream input ) throws IOException
    {
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                // The nested result is read inside a length-limited block
                input.pushLimit();
                // A fresh instance is made here, so any field the block omits takes its
                // DivisionChange default.
                this.result = new DivisionChange();
                if( input.available() != 0 )
                {
                    switch( readFieldAction( 16, input ) )
                    {
                        case READ:
                            this.result.value = Long.valueOf( DataStreams.readLong( input ) );
                            break;
                        case RETURN:
                            // A RETURN inside the block ends the whole read, leaving rewardCount
                            // and status at zero.
                            return;
                    }
                }
                if( input.available() != 0 )
                {
                    switch( readFieldAction( 16, input ) )
                    {
                        case READ:
                            this.result.name = DataStreams.readString( input );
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
                            this.result.description = DataStreams.readString( input );
                            break;
                        case RETURN:
                            return;
                    }
                }
                // Closes the block opened above before rewardCount and status are read.
                input.popLimit();
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.rewardCount = Integer.valueOf( DataStreams.readInt( input ) );
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.status = Integer.valueOf( DataStreams.readInt( input ) );
                break;
            default:
                break;
        }        
    }
    
    /**
     * Reads result, rewardCount and status, each after an int 42. forced is true from the
     * constructor, which skips the first check because the marker is already consumed.
     */
    protected void readFieldsOptional( PacketInputStream input, boolean forced ) throws IOException
    {
        if( !forced && ( input.available() == 0 || DataStreams.readInt( input ) != 42 ) ) return;
        // In the delimited layout, DivisionChange reads its own fields, matching writeDelimited on
        // write. result is replaced even when the input ends right away.
        this.result = new DivisionChange();
        this.result.readFieldsIfPresent( input, false );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.rewardCount = Integer.valueOf( DataStreams.readInt( input ) );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.status = Integer.valueOf( DataStreams.readInt( input ) );
    }

    /**
     * The nested fields, each with tag 16, go between pushLengthPrefix and popLengthPrefix, so
     * readFields reads them between pushLimit and popLimit. The outer tag 16 before the block is
     * the one readFields checks first.
     */
    @Override
    public void writeFields( PacketOutputStream output ) throws IOException
    {
        output.write( 16 );
        output.pushLengthPrefix();
        output.write( 16 );
        // value is unboxed here, so it must be non-null; a default DivisionChange is used when
        // nothing else was set.
        DataStreams.writeLong( output, this.result.value.longValue() );
        output.write( 16 );
        DataStreams.writeString( output, this.result.name );
        output.write( 16 );
        DataStreams.writeString( output, this.result.description );
        output.popLengthPrefix();
        output.write( 16 );
        DataStreams.writeInt( output, this.rewardCount.intValue() );
        output.write( 16 );
        DataStreams.writeInt( output, this.status.intValue() );
    }

    /**
     * Delegates the nested result to DivisionChange.writeDelimited, with the same 42 delimiters
     * that precede the other two fields.
     */
    @Override
    public void writeDelimited( PacketOutputStream output ) throws IOException 
    {
        DataStreams.writeInt( output, 42 );
        this.result.writeDelimited( output );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeInt( output, this.rewardCount.intValue() );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeInt( output, this.status.intValue() );
    }
}
