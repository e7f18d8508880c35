/*
 * Holds one Long value and encodes it in either the tagged or the '*'-delimited layout. The stream
 * constructor picks the reader from the first byte: '+' goes to readTagged, and '*' plus three
 * zero bytes goes to readLegacy with the header already consumed. An empty stream keeps value at 0
 * and marks V1. writeFields and writeDelimited produce the matching layouts.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ParseAction;
import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;

public class RecentChallengesRequest extends Message {
    public Long value;
    
    
    public RecentChallengesRequest()
    {
        super("RecentChallengesRequest1");
        value = 0L;
    }
    
    public RecentChallengesRequest(final PacketInputStream in) throws IOException
    {
        super("RecentChallengesRequest1", in);
        value = 0L;
        if(in.available() == 0)
        {
            setVersion(ProtocolVersion.V1);
            return;
        }
        // 42 is '*' and 43 is '+'; any other byte throws RuntimeException.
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
     * Only READ stores a value; any other action from readFieldAction leaves value at 0.
     */
    protected void readTagged(final PacketInputStream in) throws IOException
    {
        if(in.available() != 0)
        {
            ParseAction _field_action = readFieldAction(16, in);
            switch(_field_action)
            {
            case READ:
                value = Long.valueOf(DataStreams.readLong(in));
                break;
            }
        }
    }
    
    /**
     * With a_grunt_header false, an int 42 marker must come first; otherwise nothing is read and
     * value stays 0.
     */
    protected void readLegacy(final PacketInputStream in, final boolean a_grunt_header) throws IOException
    {
        if(a_grunt_header || (in.available() != 0 && DataStreams.readInt(in) == 42))
        {
            value = Long.valueOf(DataStreams.readLong(in));
        }
    }
    
    /**
     * value must be non-null, since longValue() unboxes it.
     */
    @Override
    public void writeFields(final PacketOutputStream out) throws IOException
    {
        out.write(16);
        DataStreams.writeLong(out, value.longValue());
    }
    
    @Override
    public void writeDelimited(final PacketOutputStream out) throws IOException
    {
        DataStreams.writeInt(out, 42);
        DataStreams.writeLong(out, value.longValue());
    }
}
