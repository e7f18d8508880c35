/*
 * Decodes and encodes a message with a list of id strings, an integer status and an integer error
 * code. The first payload byte chooses between the tag-driven readFields (43) and the
 * marker-driven readFieldsPrefixed (42 followed by three zero bytes). Both readers fill ids,
 * status and errorCode in that order and stop at end of stream. writeFields and writeDelimited
 * write the same order, with byte 16 or int 42 ahead of each field, and encode the list as a count
 * followed by that many strings.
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

public class AndroidVerificationResponseMessage extends Message
{
    public AndroidVerificationResponseMessage()
    {
        super("AndroidVerificationResponse1");
    }

    /**
     * Version V1 is set only for an empty payload or the 42 layout; the 43 branch parses fields
     * without calling setVersion.
     */
    public AndroidVerificationResponseMessage( PacketInputStream stream ) throws IOException
    {
        super("AndroidVerificationResponse1", stream);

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

        switch ( readFieldAction(16, stream) )
        {
            case READ:
                // The count comes first, so a negative value is rejected with an IOException
                // before any item is read.
                int idsCount = DataStreams.readInt(stream);
                if ( idsCount < 0 )
                {
                    throw new IOException("Invalid ids count '" + idsCount + "'");
                }
                // Math.min bounds the preallocated capacity: with idsCount 3 and 50 bytes left the
                // capacity is 3, and with idsCount 10,000 and 50 bytes left it is 50.
                this.ids = new ArrayList(Math.min(idsCount, stream.available()));

                for ( int i = 0 ; i < idsCount ; i++ )
                {
                    String tIdsItem = DataStreams.readString(stream);
                    this.ids.add(tIdsItem);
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
                this.status = DataStreams.readInt(stream);
                break;
            case RETURN:
                return;
        }

        if ( stream.available() == 0 )
        {
            return;
        }

        // errorCode has no RETURN case because it is the last field; any action other than READ
        // leaves it at 0.
        switch ( readFieldAction(16, stream) )
        {
            case READ:
                this.errorCode = DataStreams.readInt(stream);
                break;
        }
    }

    protected void readFieldsPrefixed( PacketInputStream stream, boolean skipMarker ) throws IOException
    {
        // With skipMarker true, as the constructor passes it, the list count is read at once; with
        // false, a leading int 42 is required first.
        if (skipMarker || (stream.available() != 0 && DataStreams.readInt(stream) == 42))
        {
            int idsCount = DataStreams.readInt(stream);
            if ( idsCount < 0 )
            {
                throw new IOException("Invalid ids count '" + idsCount + "'");
            }
            this.ids = new ArrayList(Math.min(idsCount, stream.available()));

            for ( int i = 0; i < idsCount ; i++ )
            {
                String tIdsItem = DataStreams.readString(stream);
                this.ids.add(tIdsItem);
            }
        
            // At end of stream, or when the next int is not 42, status and errorCode keep their
            // defaults of 0.
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
         
            this.status = DataStreams.readInt(stream);
        
            if ( stream.available() == 0 || DataStreams.readInt(stream) != 42 )
            {
                return;
            }
        
            this.errorCode = DataStreams.readInt(stream);
        }
    }

    /**
     * Writes ids as byte 16, then its size, then each id; ids must be non-null because size() is
     * called on it.
     */
    @Override
    public void writeFields( PacketOutputStream stream ) throws IOException
    {
        stream.write(16);
        DataStreams.writeInt(stream, this.ids.size());

        for ( String item : ids )
        {
            DataStreams.writeString(stream, item);
        }

        stream.write(16);
        DataStreams.writeInt(stream, this.status);

        stream.write(16);
        DataStreams.writeInt(stream, this.errorCode);
    }

    /**
     * Same field order as writeFields, but with the int 42 in place of each byte 16, matching
     * readFieldsPrefixed.
     */
    @Override
    public void writeDelimited( PacketOutputStream stream ) throws IOException
    {
        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.ids.size());

        for ( String item : ids )
        {
            DataStreams.writeString(stream, item);
        }

        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.status);

        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.errorCode);
    }

    /**
     * A reader that returns before the list field leaves this empty list in place.
     */
    public List<String> ids = new ArrayList(0);
    public Integer status = 0;
    public Integer errorCode = 0;
}
