/*
 * Decodes and encodes a message holding device id, signature and salt strings plus an integer
 * platform. The stream constructor picks the layout from the first byte, as the other message
 * classes here do: 43 leads to the tag-driven readFields, and 42 plus three zero bytes leads to
 * the marker-driven readFieldsPrefixed. Both readers fill the fields in the order device id,
 * signature, salt, platform and stop early at end of stream. The two writers produce the matching
 * layouts.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

public class AndroidRequestVerificationMessage extends Message
{
    public AndroidRequestVerificationMessage()
    {
        super("AndroidRequestVerification1");
    }

    public AndroidRequestVerificationMessage( PacketInputStream stream ) throws IOException
    {
        super("AndroidRequestVerification1", stream);

        // When no bytes remain after the superclass constructor, the message is treated as V1 and
        // keeps all default field values.
        if ( stream.available() == 0 )
        {
            setVersion(ProtocolVersion.V1);
        }
        else
        {
            int marker = stream.read();

            if ( marker == 42 )
            {
                // Marker 42 followed by three zero bytes is the prefixed V1 format
                if ( stream.read() == 0 && stream.read() == 0 && stream.read() == 0 )
                {
                    setVersion(ProtocolVersion.V1);

                    readFieldsPrefixed(stream, true);
                }
            }
            else if ( marker == 43 )
            {
                readFields(stream);
            }
            else
            {
                // Any first byte other than 42 or 43, for example 44, throws here before any field
                // is read.
                throw new RuntimeException("Incompatable grunt version '" + marker + "'");
            }
        }
    }

    /**
     * Each of the four fields is read only if bytes remain and readFieldAction for tag 16 yields
     * READ; a RETURN at the signature step, for example, leaves signature, salt and platform at
     * their defaults.
     */
    protected void readFields( PacketInputStream stream ) throws IOException
    {
        if ( stream.available() == 0 )
        {
            return;
        }

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.deviceId = DataStreams.readString(stream);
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
                this.signature = DataStreams.readString(stream);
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
                this.salt = DataStreams.readString(stream);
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
                // platform is read with readInt while the other three fields use readString, so
                // both readers and both writers must agree on this type.
                this.platform = DataStreams.readInt(stream);
                break;
        }
    }

    protected void readFieldsPrefixed( PacketInputStream stream, boolean skipMarker ) throws IOException
    {
        // When skipMarker is false the leading int must equal 42; otherwise it is consumed and
        // every field keeps its default.
        if (skipMarker || (stream.available() != 0 && DataStreams.readInt(stream) == 42))
        {
         
            this.deviceId = DataStreams.readString(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.signature = DataStreams.readString(stream);
        
            // Each later field is guarded the same way: a missing or wrong marker ends parsing, so
            // a stream cut after the signature leaves salt empty and platform 0.
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.salt = DataStreams.readString(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
        
            this.platform = DataStreams.readInt(stream);
        }
    }

    /**
     * Emits byte 16 ahead of each of the four values; the order must stay identical to readFields
     * or values land in the wrong fields.
     */
    @Override
    public void writeFields( PacketOutputStream stream ) throws IOException
    {
        stream.write(16);
        DataStreams.writeString(stream, this.deviceId);

        stream.write(16);
        DataStreams.writeString(stream, this.signature);

        stream.write(16);
        DataStreams.writeString(stream, this.salt);

        stream.write(16);
        DataStreams.writeInt(stream, this.platform);
    }

    /**
     * Mirrors readFieldsPrefixed, with an int 42 ahead of every field including the first.
     */
    @Override
    public void writeDelimited( PacketOutputStream stream ) throws IOException
    {
        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.deviceId);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.signature);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.salt);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.platform);
    }

    /**
     * Empty strings and 0 are the values left in place when the stream ends before a field.
     */
    public String deviceId = "";
    public String signature = "";
    public String salt = "";
    public Integer platform = 0;
}
