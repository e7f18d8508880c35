/*
 * Message carrying an account id and a player name, in the same two formats as Session. After a
 * leading 42 and three zero bytes, each field follows an int marker of 42. After a leading 43,
 * each field follows tag 16. Both writers emit the id and then the name, and both readers expect
 * that order; fields missing from the stream keep their defaults.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

public class SetPlayerName extends Message
{
    public Long accountId = 0L;
    public String playerName = "";

    public SetPlayerName()
    {
        super("SetPlayerName1");
    }

    public SetPlayerName(PacketInputStream in) throws IOException
    {
        super("SetPlayerName1", in);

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
                throw new RuntimeException("Incompatable grunt version \'" + firstByte + "\'");
            }
        }
    }

    protected void readFields(PacketInputStream in) throws IOException
    {
        if(in.available() != 0)
        {
            switch(readTag(16, in))
            {
                case READ:
                    // A RETURN tag here leaves both fields at their defaults, 0 and the empty
                    // string.
                    accountId = DataStreams.readLong(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if(in.available() != 0)
        {
            switch(readTag(16, in))
            {
                case READ:
                    playerName = DataStreams.readString(in);
                    break;
            }
        }
    }

    protected void readFieldsPrefixed(PacketInputStream in, boolean reflective) throws IOException
    {
        if(reflective || in.available() != 0 && DataStreams.readInt(in) == 42)
        {
            accountId = DataStreams.readLong(in);
            // The name is read only if a 42 marker follows the id; otherwise it stays empty.
            if(in.available() != 0 && DataStreams.readInt(in) == 42)
            {
                playerName = DataStreams.readString(in);
            }
        }
    }

    @Override
    public void writeFields(PacketOutputStream out) throws IOException
    {
        {
            out.write(16);
            
            // The Long is unboxed here, so accountId must not be null when writing.
            DataStreams.writeLong(out, accountId);
            
            out.write(16);
            
            DataStreams.writeString(out, playerName);
            
        }
    }

    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException
    {
        {
            // The leading 42 is the marker the stream constructor checks before it reads the id.
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeLong(out, accountId);
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeString(out, playerName);
        }
    }
}
