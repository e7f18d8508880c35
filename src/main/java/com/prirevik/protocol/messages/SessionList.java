/*
 * Message holding a list of Session objects, in the same two wire formats as Session. The tagged
 * form wraps the whole list in one length-prefixed block and stores it column-wise: a count, then
 * every token, then every platform ordinal, and so on, each column behind tag 16. The delimited
 * form writes a 42 marker and the count, then each session's own delimited encoding in turn. Both
 * readers check the count with readCount before they allocate the list.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

/**
 * Carries a list of sessions.
 */
public class SessionList extends Message
{
    /**
     * A raw List whose elements the readers and writers cast to Session, so only Session objects
     * may be added.
     */
    public List sessions = new ArrayList<Session>(0);

    public SessionList()
    {
        super("Sessions1");
    }

    /**
     * Chooses the format the same way as Session's stream constructor; an empty body leaves the
     * list empty and sets version V1.
     */
    public SessionList(PacketInputStream in) throws IOException
    {
        super("Sessions1", in);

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
                    // Pairs with popLimit below, around the block that writeFields wraps with
                    // pushLengthPrefix and popLengthPrefix.
                    in.pushLimit();
                    int count = readCount(in);
                    sessions = new ArrayList(count);
                    // All sessions are created with their defaults before any column is read, so a
                    // column that is absent, or cut off by RETURN, leaves that field at its
                    // default in every session.
                    for(int i = 0 ; i < count ; ++i)
                    {
                        Session session = new Session();
                        sessions.add(session);
                    }
                    // Each field is stored column-wise for all sessions
                    if(in.available() != 0)
                    {
                        switch(readTag(16, in))
                        {
                            case READ:
                                // Each column holds exactly count values in list order; with count
                                // 2 the token column is token A then token B, and the platform
                                // column's tag follows directly.
                                for(Session session : (List<Session>)sessions)
                                {
                                    session.token = DataStreams.readString(in);
                                }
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
                                for(Session session : (List<Session>)sessions)
                                {
                                    int platformIndex = DataStreams.readInt(in);
                                    // An out-of-range ordinal becomes DEFAULT for that session
                                    // only, and the loop goes on to the next value.
                                    session.platform = (platformIndex >= 0 && platformIndex < Platform.values().length ? Platform.values()[platformIndex] : Platform.DEFAULT);
                                }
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
                                for(Session session : (List<Session>)sessions)
                                {
                                    session.createdTime = new Date(DataStreams.readLong(in));
                                }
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
                                for(Session session : (List<Session>)sessions)
                                {
                                    session.expireTime = new Date(DataStreams.readLong(in));
                                }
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
                                for(Session session : (List<Session>)sessions)
                                {
                                    session.level = DataStreams.readInt(in);
                                }
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    in.popLimit();
                    break;
            }
        }
    }

    protected void readFieldsPrefixed(PacketInputStream in, boolean reflective) throws IOException
    {
        if(reflective || in.available() != 0 && DataStreams.readInt(in) == 42)
        {
            // The count is checked against the remaining bytes before it sizes the new list.
            int count = readCount(in);
            sessions = new ArrayList(count);
            for(int i = 0 ; i < count ; ++i)
            {
                Session session = new Session();
                // With reflective false, each session reads and checks its own leading 42 marker,
                // which Session.writeDelimited writes first.
                session.readFieldsPrefixed(in, false);
                sessions.add(session);
            }
        }
    }

    /**
     * Rejects a negative count or one larger than the bytes still available; for example, a count
     * of 5 with 3 bytes left throws an IOException before any list is built.
     */
    private static int readCount(PacketInputStream in) throws IOException
    {
        // Every session takes at least one byte on the wire
        int count = DataStreams.readInt(in);
        if(count < 0 || count > in.available())
        {
            throw new IOException("Invalid session count " + count);
        }
        return count;
    }

    @Override
    public void writeFields(PacketOutputStream out) throws IOException
    {
        {
            out.write(16);
            {
                out.pushLengthPrefix();
                
                // The count goes first inside the prefixed block. Each column then follows behind
                // its own tag 16, in the order readFields reads them.
                DataStreams.writeInt(out, sessions.size());
                
                out.write(16);
                
                for(Session session : (List<Session>)sessions)
                {
                    DataStreams.writeString(out, session.token);
                }
                out.write(16);
                
                for(Session session : (List<Session>)sessions)
                {
                    DataStreams.writeInt(out, session.platform.ordinal());
                }
                out.write(16);
                
                for(Session session : (List<Session>)sessions)
                {
                    DataStreams.writeLong(out, session.createdTime.getTime());
                }
                out.write(16);
                
                for(Session session : (List<Session>)sessions)
                {
                    DataStreams.writeLong(out, session.expireTime.getTime());
                }
                out.write(16);
                
                for(Session session : (List<Session>)sessions)
                {
                    DataStreams.writeInt(out, session.level);
                }
                out.popLengthPrefix();
            }
            
        }
    }

    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException
    {
        {
            DataStreams.writeInt(out, 42);
            
            // No tags or per-session lengths follow; the reader relies on the count and on each
            // session's own 42 markers.
            DataStreams.writeInt(out, sessions.size());
            for(Session session : (List<Session>)sessions)
            {
                session.writeDelimited(out);
            }
        }
    }
}
