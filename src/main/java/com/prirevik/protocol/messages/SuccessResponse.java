/*
 * Empty message that still follows the shared format check. The stream constructor reads the
 * leading byte and rejects any value other than 42 or 43. No fields are read or written in either
 * format.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

public class SuccessResponse extends Message
{
    public SuccessResponse()
    {
        super("SuccessResponse1");
    }

    protected void readFields(PacketInputStream in)
    {
        // This message contains no fields
    }

    protected void readFieldsPrefixed(PacketInputStream in, boolean reflective)
    {
        // This message contains no fields
    }

    public SuccessResponse(PacketInputStream in) throws IOException
    {
        super("SuccessResponse1", in);

        // An empty body counts as version V1; a non-empty one still uses up the format byte, plus
        // three more bytes after a 42.
        if(in.available() == 0)
        {
            setVersion(ProtocolVersion.V1);
        }
        else
        {
            // 42 starts the delimited format, 43 the tagged one
            int firstByte = in.read();
            if(firstByte == 42)
            {
                if(in.read() == 0 && in.read() == 0 && in.read() == 0)
                {
                    setVersion(ProtocolVersion.V1);
                    readFieldsPrefixed(in, true);
                }
            }
            else if(firstByte == 43)
            {
                readFields(in);
            }
            else
            {
                // Any leading byte other than 42 or 43 throws an unchecked exception, the same as
                // in the messages that do carry fields.
                throw new RuntimeException("Incompatable grunt version \'" + firstByte + "\'");
            }
        }
    }

    @Override
    public void writeFields(PacketOutputStream out)
    {
        // This message contains no fields
    }

    @Override
    public void writeDelimited(PacketOutputStream out)
    {
        // This message contains no fields
    }
}
