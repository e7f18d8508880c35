/*
 * Decodes and encodes a message carrying a nonce string, a list of token strings and an integer
 * version, in one of two wire layouts. The stream constructor reads one leading byte to choose the
 * layout. A bare 43 selects the tagged layout parsed by readFields. A 42 followed by three zero
 * bytes selects the prefixed layout parsed by readFieldsPrefixed. writeFields and writeDelimited
 * emit the same three fields in the same order as their matching readers, and fields missing from
 * a shorter stream keep their declared defaults.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

public class AndroidRequestNonceMessage extends Message
{
    public AndroidRequestNonceMessage()
    {
        super("AndroidRequestNonce1");
    }

    /**
     * An empty payload gives version V1 with every field at its default; an unknown leading byte
     * fails with a RuntimeException rather than an IOException.
     */
    public AndroidRequestNonceMessage( PacketInputStream stream ) throws IOException
    {
        super("AndroidRequestNonce1", stream);

        if ( stream.available() == 0 )
        {
            setVersion(ProtocolVersion.V1);
        }
        else
        {
            int marker = stream.read();

            // For marker 42 the next three bytes must all be zero; the && chain stops at the first
            // non-zero byte, and then neither the version nor any field is set.
            if ( marker == 42 )
            {
                // Marker 42 followed by three zero bytes is the prefixed V1 format
                if ( stream.read() == 0 && stream.read() == 0 && stream.read() == 0 )
                {
                    setVersion(ProtocolVersion.V1);

                    // Passing true tells readFieldsPrefixed not to read a leading marker, because
                    // the constructor has already consumed the bytes that come before the first
                    // field.
                    readFieldsPrefixed(stream, true);
                }
            }
            else if ( marker == 43 )
            {
                // This branch does not call setVersion, so the version stays as the superclass
                // constructor left it.
                readFields(stream);
            }
            else
            {
                throw new RuntimeException("Incompatable grunt version '" + marker + "'");
            }
        }
    }

    protected void readFields( PacketInputStream stream ) throws IOException
    {
        if ( stream.available() == 0 )
        {
            return;
        }

        // READ consumes the value and RETURN stops parsing; any other action falls through the
        // switch and moves on to the next field without assigning this one.
        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.nonce = DataStreams.readString(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                int tokensCount = DataStreams.readInt(stream);
                if ( tokensCount < 0 )
                {
                    throw new IOException("Invalid tokens count '" + tokensCount + "'");
                }
                // The initial capacity is capped by the bytes still available, so a declared count
                // of 1,000,000 with 200 bytes left reserves room for only 200 entries; the loop
                // still runs the declared count.
                this.tokens = new ArrayList(Math.min(tokensCount, stream.available()));

                for ( int i = 0 ; i < tokensCount ; i++ )
                {
                    String tTokensItem = DataStreams.readString(stream);
                    this.tokens.add(tTokensItem);
                }

                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.version = DataStreams.readInt(stream);
                break;
        }
    }

    /**
     * Reads the same fields as readFields, but each field after the first must follow an int 42.
     * When skipMarker is false, the leading int is also read here, and any value other than 42
     * leaves every field untouched.
     */
    protected void readFieldsPrefixed( PacketInputStream stream, boolean skipMarker ) throws IOException
    {
        if (skipMarker || (stream.available() != 0 && DataStreams.readInt(stream) == 42))
        {
         
            this.nonce = DataStreams.readString(stream);
        
            // The || short-circuits, so at end of stream no int is read; a marker other than 42
            // has already been consumed when parsing stops.
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            int tokensCount = DataStreams.readInt(stream);
            if ( tokensCount < 0 )
            {
                throw new IOException("Invalid tokens count '" + tokensCount + "'");
            }
            this.tokens = new ArrayList(Math.min(tokensCount, stream.available()));

            for ( int i = 0; i < tokensCount ; i++ )
            {
                String tTokensItem = DataStreams.readString(stream);
                this.tokens.add(tTokensItem);
            }
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
        
            this.version = DataStreams.readInt(stream);
        }
    }

    @Override
    public void writeFields( PacketOutputStream stream ) throws IOException
    {
        stream.write(16);
        DataStreams.writeString(stream, this.nonce);

        stream.write(16);
        DataStreams.writeInt(stream, this.tokens.size());

        for ( String item : tokens )
        {
            DataStreams.writeString(stream, item);
        }

        stream.write(16);
        DataStreams.writeInt(stream, this.version);
    }

    /**
     * Writes the int 42 before every field, including the first, so the output is read back by
     * readFieldsPrefixed with skipMarker false; tokens must be non-null because size() is called
     * on it.
     */
    @Override
    public void writeDelimited( PacketOutputStream stream ) throws IOException
    {
        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.nonce);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.tokens.size());

        for ( String item : tokens )
        {
            DataStreams.writeString(stream, item);
        }

        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.version);
    }

    public String nonce = "";
    public List<String> tokens = new ArrayList(0);
    public Integer version = 0;
}
