/*
 * Carries a text message and an importance flag, always in the order message, then important. As
 * with the other messages here, a leading byte of 43 selects readFields, which expects tag 16
 * before each field as writeFields writes. A leading 42 followed by three zero bytes selects
 * readFieldsOptional, which expects an int 42 before each field as writeDelimited writes.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class BroadcastMessage extends Message
{
    public String message; 
    public Boolean important;

    public BroadcastMessage()
    {
        super( "BroadcastMessage1" );
        this.message = "";
        this.important = false;
    }
    
    /**
     * The defaults are set before reading, so a stream that ends early still leaves an empty
     * message and false.
     */
    public BroadcastMessage( PacketInputStream input ) throws IOException
    {
        super( "BroadcastMessage1", input );
        this.message = "";
        this.important = false;
        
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
     * A RETURN on the message stops before the flag is read. Any other non-READ action skips that
     * field but keeps going.
     */
    protected void readFields( PacketInputStream input ) throws IOException
    {
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.message = DataStreams.readString( input );
                break;
            case RETURN:
                return;
        }
        if( input.available() == 0 ) return;
        switch( readFieldAction( 16, input ) )
        {
            case READ:
                this.important = DataStreams.readBoolean( input );
                break;
            default:
                break;
        }
    }

    /**
     * When forced is false, the first delimiter must be present and equal 42. The constructor
     * passes true because it has already checked the marker.
     */
    protected void readFieldsOptional( PacketInputStream input, boolean forced ) throws IOException
    {
        if( !forced && ( input.available() == 0 || DataStreams.readInt( input ) != 42 ) ) return;
        this.message = DataStreams.readString( input );
        if( input.available() == 0 || DataStreams.readInt( input ) != 42 ) return;
        this.important = DataStreams.readBoolean( input );
    }

    @Override
    public void writeFields( PacketOutputStream output ) throws IOException 
    {
        output.write( 16 );
        DataStreams.writeString( output, this.message );
        output.write( 16 );
        // booleanValue() requires important to be non-null; both constructors set it to false.
        DataStreams.writeBoolean( output, this.important.booleanValue() );
    }

    @Override
    public void writeDelimited( PacketOutputStream output ) throws IOException 
    {
        DataStreams.writeInt( output, 42 );
        DataStreams.writeString( output, this.message );
        DataStreams.writeInt( output, 42 );
        DataStreams.writeBoolean( output, this.important.booleanValue() );
    }
}
