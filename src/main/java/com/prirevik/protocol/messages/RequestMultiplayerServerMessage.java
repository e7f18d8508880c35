/*
 * Wraps one Long id in the same two encodings the other messages use. A leading '+' byte routes
 * the rest of the stream to readTagged. A leading '*' followed by three zero bytes sets V1 and
 * routes it to readLegacy. Empty input leaves id at 0 as a V1 message. writeFields writes a 16 tag
 * before the long, and writeDelimited writes an int 42 before it.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ParseAction;
import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;

public class RequestMultiplayerServerMessage extends Message {
    
    public Long id;
    
    public RequestMultiplayerServerMessage()
    {
        super("RequestMultiplayerServer1");
        id = 0L;
    }
    
    public RequestMultiplayerServerMessage(final PacketInputStream in) throws IOException
    {
        super("RequestMultiplayerServer1", in);
        id = 0L;
        if(in.available() == 0)
        {
            setVersion(ProtocolVersion.V1);
            return;
        }
        // One byte decides the layout: 42 is '*' and 43 is '+'; anything else throws
        // RuntimeException.
        int _grunt_version = in.read();
        switch(_grunt_version)
        {
        case 42: // '*'
            if(in.read() == 0 && in.read() == 0 && in.read() == 0)
            {
                setVersion(ProtocolVersion.V1);
                readLegacy(in, true);
            }
            break;

        case 43: // '+'
            readTagged(in);
            break;

        default:
            throw new RuntimeException((new StringBuilder()).append("Incompatable grunt version '").append(_grunt_version).append("'").toString());
        }
    }
    
    /**
     * Reads at most one field; when readFieldAction gives anything but READ, id keeps its default
     * of 0.
     */
    protected void readTagged(final PacketInputStream in) throws IOException
    {
        if(in.available() != 0)
        {
            ParseAction _field_action = readFieldAction(16, in);
            switch(_field_action)
            {
            case READ:
                id = Long.valueOf(DataStreams.readLong(in));
                break;
            }
        }
    }
    
    /**
     * When a_grunt_header is false, the caller has not consumed a marker, so an int 42 must be
     * read and matched before the long.
     */
    protected void readLegacy(final PacketInputStream in, final boolean a_grunt_header) throws IOException
    {
        if(a_grunt_header || (in.available() != 0 && DataStreams.readInt(in) == 42))
        {
            id = Long.valueOf(DataStreams.readLong(in));
        }
    }
    
    /**
     * id must be non-null, since longValue() unboxes it.
     */
    @Override
    public void writeFields(final PacketOutputStream out) throws IOException
    {
        out.write(16);
        DataStreams.writeLong(out, id.longValue());
    }
    
    @Override
    public void writeDelimited(final PacketOutputStream out) throws IOException
    {
        DataStreams.writeInt(out, 42);
        DataStreams.writeLong(out, id.longValue());
    }

}
