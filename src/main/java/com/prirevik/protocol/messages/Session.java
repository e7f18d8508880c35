/*
 * Session message: a token, a platform, creation and expiry times and a level, each readable and
 * writable in two wire formats. The stream constructor reads a leading byte to pick the format. A
 * 42 followed by three zero bytes leads to readFieldsPrefixed, where each field sits behind an int
 * marker of 42. A 43 leads to readFields, where each field sits behind tag 16. writeFields and
 * writeDelimited write those same layouts in the same field order, so all four methods must keep
 * one field order.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;
import java.util.Date;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

public class Session extends Message
{
    public String token = "";
    public Platform platform = Platform.DEFAULT;
    /**
     * These defaults remain whenever the stream ends early; Date(0) is the epoch.
     */
    public Date createdTime = new Date(0);
    public Date expireTime = new Date(0);
    public Integer level = 0;

    public Session()
    {
        super("Session1");
    }

    public Session(PacketInputStream in) throws IOException
    {
        super("Session1", in);

        // An empty body is accepted as version V1, with every field left at its default.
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
                // The marker byte must be followed by three zero bytes before the delimited fields
                // are read; passing reflective true tells readFieldsPrefixed that the leading
                // marker is already consumed.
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
                // Any other leading byte aborts construction with an unchecked exception rather
                // than an IOException.
                throw new RuntimeException("Incompatable grunt version \'" + firstByte + "\'");
            }
        }
    }

    /**
     * Reads fields in declaration order, each only while bytes remain and readTag reports READ.
     * RETURN stops reading so the later fields keep their defaults. Any other tag result matches
     * no case, so just that field is skipped and reading moves on.
     */
    protected void readFields(PacketInputStream in) throws IOException
    {
        if(in.available() != 0)
        {
            switch(readTag(16, in))
            {
                case READ:
                    token = DataStreams.readString(in);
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
                    int platformIndex = DataStreams.readInt(in);
                    // Maps the stored ordinal back to a constant; for example -1, or an index
                    // equal to the number of constants, falls back to DEFAULT instead of throwing.
                    platform = (platformIndex >= 0 && platformIndex < Platform.values().length ? Platform.values()[platformIndex] : Platform.DEFAULT);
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
                    createdTime = new Date(DataStreams.readLong(in));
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
                    expireTime = new Date(DataStreams.readLong(in));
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
                    level = DataStreams.readInt(in);
                    break;
            }
        }
    }

    /**
     * The condition parses as reflective || (bytes remain && marker == 42). Each later field is
     * read only if its own 42 marker follows, so a short stream or a wrong marker stops at that
     * field and the rest keep their defaults; a marker int that is not 42 is still consumed.
     */
    protected void readFieldsPrefixed(PacketInputStream in, boolean reflective) throws IOException
    {
        if(reflective || in.available() != 0 && DataStreams.readInt(in) == 42)
        {
            token = DataStreams.readString(in);
            if(in.available() != 0 && DataStreams.readInt(in) == 42)
            {
                int platformIndex = DataStreams.readInt(in);
                platform = (platformIndex >= 0 && platformIndex < Platform.values().length ? Platform.values()[platformIndex] : Platform.DEFAULT);
                if(in.available() != 0 && DataStreams.readInt(in) == 42)
                {
                    createdTime = new Date(DataStreams.readLong(in));
                    if(in.available() != 0 && DataStreams.readInt(in) == 42)
                    {
                        expireTime = new Date(DataStreams.readLong(in));
                        if(in.available() != 0 && DataStreams.readInt(in) == 42)
                        {
                            level = DataStreams.readInt(in);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes tag 16 before each field, the value readFields passes to readTag. Times go out as
     * epoch milliseconds and the platform as its ordinal, so reordering the Platform constants
     * changes the value on the wire.
     */
    @Override
    public void writeFields(PacketOutputStream out) throws IOException
    {
        {
            out.write(16);
            
            DataStreams.writeString(out, token);
            
            out.write(16);
            
            DataStreams.writeInt(out, platform.ordinal());
            
            out.write(16);
            
            DataStreams.writeLong(out, createdTime.getTime());
            
            out.write(16);
            
            DataStreams.writeLong(out, expireTime.getTime());
            
            out.write(16);
            
            DataStreams.writeInt(out, level);
            
        }
    }

    /**
     * The first 42 is the marker the stream constructor checks, or that SessionList reads through
     * readFieldsPrefixed with reflective false; later 42s separate the fields as
     * readFieldsPrefixed expects.
     */
    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException
    {
        {
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeString(out, token);
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeInt(out, platform.ordinal());
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeLong(out, createdTime.getTime());
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeLong(out, expireTime.getTime());
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeInt(out, level);
        }
    }
}
