/*
 * Carries a list of RecentChallenge1 entries, each with startTime, endTime, duration, rank and
 * score. In the tagged layout the list is stored column by column: a count, then every entry's
 * startTime, then every endTime, and so on. That whole group sits in one section that writeFields
 * brackets with pushLengthPrefix and readTagged bounds with pushLimit. The '*'-delimited layout
 * writes a count followed by each entry's own delimited encoding, which readLegacy hands to
 * readFieldsOptional. readCount checks the count for both readers.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ParseAction;
import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecentChallengesResponse extends Message {
    /**
     * Starts empty; both readers replace the list with a new one sized from the decoded count.
     */
    public List<RecentChallenge1> challenges;
    
    public RecentChallengesResponse()
    {
        super("RecentChallengesResponse1");
        challenges = new ArrayList(0);
    }
    
    /**
     * An empty stream leaves challenges empty and marks V1; a first byte other than 42 or 43
     * throws RuntimeException.
     */
    public RecentChallengesResponse(final PacketInputStream in) throws IOException
    {
        super("RecentChallengesResponse1", in);
        challenges = new ArrayList(0);
        if(in.available() == 0)
        {
            setVersion(ProtocolVersion.V1);
            return;
        }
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
    
    protected void readTagged(final PacketInputStream in) throws IOException
    {
        if(in.available() != 0)
        {
            ParseAction _field_action = readFieldAction(16, in);
            // The label lets a RETURN inside a nested column switch leave the whole READ case once
            // the limit is popped.
            challengesField:
            switch(_field_action)
            {
            case READ:
                // The limit pushed here must be popped on every exit from this case; each RETURN
                // branch and the final popLimit below do that.
                in.pushLimit();
                int total = readCount(in);
                challenges = new ArrayList(total);
                // Entries are created before any column is read because each column loop fills one
                // field across the whole list; a count of 0 turns every column loop into a no-op.
                for(int itr = 0; itr < total; itr++)
                {
                    RecentChallenge1 value = new RecentChallenge1();
                    challenges.add(value);
                }

                // each column is read for all challenges; RETURN pops the limit before leaving
                if(in.available() != 0)
                {
                    // A RETURN at any column stops parsing; columns already read stay filled, and
                    // later fields keep whatever a new RecentChallenge1 holds.
                    switch(readFieldAction(16, in))
                    {
                    case READ:
                        for(Iterator iterator = challenges.iterator(); iterator.hasNext();)
                        {
                            RecentChallenge1 value = (RecentChallenge1)iterator.next();
                            value.startTime = Long.valueOf(DataStreams.readLong(in));
                        }
                        break;

                    case RETURN:
                        in.popLimit();
                        break challengesField;
                    }
                }
                if(in.available() != 0)
                {
                    switch(readFieldAction(16, in))
                    {
                    case READ:
                        for(Iterator iterator = challenges.iterator(); iterator.hasNext();)
                        {
                            RecentChallenge1 value = (RecentChallenge1)iterator.next();
                            value.endTime = Long.valueOf(DataStreams.readLong(in));
                        }
                        break;

                    case RETURN:
                        in.popLimit();
                        break challengesField;
                    }
                }
                if(in.available() != 0)
                {
                    switch(readFieldAction(16, in))
                    {
                    case READ:
                        for(Iterator iterator = challenges.iterator(); iterator.hasNext();)
                        {
                            RecentChallenge1 value = (RecentChallenge1)iterator.next();
                            value.duration = Long.valueOf(DataStreams.readLong(in));
                        }
                        break;

                    case RETURN:
                        in.popLimit();
                        break challengesField;
                    }
                }
                // rank and score are read as ints, unlike the three long columns before them.
                if(in.available() != 0)
                {
                    switch(readFieldAction(16, in))
                    {
                    case READ:
                        for(Iterator iterator = challenges.iterator(); iterator.hasNext();)
                        {
                            RecentChallenge1 value = (RecentChallenge1)iterator.next();
                            value.rank = Integer.valueOf(DataStreams.readInt(in));
                        }
                        break;

                    case RETURN:
                        in.popLimit();
                        break challengesField;
                    }
                }
                if(in.available() != 0)
                {
                    switch(readFieldAction(16, in))
                    {
                    case READ:
                        for(Iterator iterator = challenges.iterator(); iterator.hasNext();)
                        {
                            RecentChallenge1 value = (RecentChallenge1)iterator.next();
                            value.score = Integer.valueOf(DataStreams.readInt(in));
                        }
                        break;

                    case RETURN:
                        in.popLimit();
                        break challengesField;
                    }
                }
                // Reached when all five columns are read or input ends between columns; either way
                // the limit is popped exactly once.
                in.popLimit();
                break;
            }
        }
    }
    
    /**
     * With a_grunt_header false, an int 42 must come first or nothing is read. Each entry reads
     * its own fields through readFieldsOptional, so this data is row by row rather than by column.
     */
    protected void readLegacy(final PacketInputStream in, final boolean a_grunt_header) throws IOException
    {
        if(a_grunt_header || (in.available() != 0 && DataStreams.readInt(in) == 42))
        {
            int total = readCount(in);
            challenges = new ArrayList(total);
            for(int itr = 0; itr < total; itr++)
            {
                RecentChallenge1 value = new RecentChallenge1();
                value.readFieldsOptional(in, false);
                challenges.add(value);
            }
        }
    }
    
    /**
     * Rejects a count below 0 or above the bytes still available, before that count sizes an
     * ArrayList. For example, a count of 10 with 6 bytes left throws IOException, while 0 with 0
     * bytes left is accepted.
     */
    private static int readCount(final PacketInputStream in) throws IOException
    {
        int total = DataStreams.readInt(in);
        // every encoded challenge takes at least one byte of the remaining input
        if(total < 0 || total > in.available())
        {
            throw new IOException("Invalid challenge count " + total);
        }
        return total;
    }
    
    /**
     * Every entry's five fields must be non-null because each one is unboxed. The column order
     * here must match readTagged exactly: startTime, endTime, duration, rank, score.
     */
    @Override
    public void writeFields(final PacketOutputStream out) throws IOException
    {
        // This tag sits before the length-prefixed section; the count inside it has no tag,
        // matching readTagged, which reads the count right after pushLimit.
        out.write(16);
        out.pushLengthPrefix();
        DataStreams.writeInt(out, challenges.size());
        out.write(16);
        for(Iterator iterator = challenges.iterator(); iterator.hasNext();)
        {
            RecentChallenge1 value = (RecentChallenge1)iterator.next();
            DataStreams.writeLong(out, value.startTime.longValue());
        }

        out.write(16);
        for(Iterator iterator = challenges.iterator(); iterator.hasNext();)
        {
            RecentChallenge1 value = (RecentChallenge1)iterator.next();
            DataStreams.writeLong(out, value.endTime.longValue());
        }

        out.write(16);
        for(Iterator iterator = challenges.iterator(); iterator.hasNext();)
        {
            RecentChallenge1 value = (RecentChallenge1)iterator.next();
            DataStreams.writeLong(out, value.duration.longValue());
        }

        out.write(16);
        for(Iterator iterator = challenges.iterator(); iterator.hasNext();)
        {
            RecentChallenge1 value = (RecentChallenge1)iterator.next();
            DataStreams.writeInt(out, value.rank.intValue());
        }

        out.write(16);
        for(Iterator iterator = challenges.iterator(); iterator.hasNext();)
        {
            RecentChallenge1 value = (RecentChallenge1)iterator.next();
            DataStreams.writeInt(out, value.score.intValue());
        }

        out.popLengthPrefix();
    }
    
    /**
     * Writes the 42 marker and the count, then lets each entry write its own delimited form, the
     * row-wise data readLegacy reads back.
     */
    @Override
    public void writeDelimited(final PacketOutputStream out) throws IOException
    {
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, challenges.size());
        for(Iterator iterator = challenges.iterator(); iterator.hasNext();)
        {
            RecentChallenge1 value = (RecentChallenge1)iterator.next();
            value.writeDelimited(out);
        }

    }
}
