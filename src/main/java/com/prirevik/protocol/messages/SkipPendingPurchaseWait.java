/*
 * Message carrying a nested BaseStat snapshot followed by a wait in seconds, an item index, a
 * slot, a product id and a receipt id, in the same two formats as Session. In the tagged form the
 * snapshot's six fields sit in their own length-prefixed block, each behind tag 16, and the five
 * top-level fields follow, each also behind tag 16. In the delimited form BaseStat writes and
 * reads its own part, and the top-level fields follow, each behind a 42 marker. Field order must
 * match between each reader and its writer.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;
import java.util.Date;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

public class SkipPendingPurchaseWait extends Message
{
    /**
     * Replaced by a fresh BaseStat on every read, so values from an earlier object never mix with
     * newly read ones.
     */
    public BaseStat snapshot = new BaseStat();
    public Integer waitSeconds = 0;
    public Integer itemIndex = 0;
    public Integer slot = 0;
    public String productId = "";
    public String receiptId = "";

    public SkipPendingPurchaseWait()
    {
        super("SkipPendingPurchaseWait1");
    }

    public SkipPendingPurchaseWait(PacketInputStream in) throws IOException
    {
        super("SkipPendingPurchaseWait1", in);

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

    /**
     * Reads the snapshot block first, then the five top-level fields. RETURN at any level stops
     * reading, and later fields keep their current values.
     */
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
                    // Any snapshot field not present in the block keeps the value a new BaseStat
                    // starts with.
                    snapshot = new BaseStat();
                    if(in.available() != 0)
                    {
                        switch(readTag(16, in))
                        {
                            case READ:
                                // The six snapshot fields come in the order id, level,
                                // lastUpdated, count, rank, score, the same order writeFields
                                // uses.
                                snapshot.id = DataStreams.readLong(in);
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
                                snapshot.level = DataStreams.readInt(in);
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
                                snapshot.lastUpdated = new Date(DataStreams.readLong(in));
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
                                snapshot.count = DataStreams.readInt(in);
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
                                snapshot.rank = DataStreams.readInt(in);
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
                                snapshot.score = DataStreams.readInt(in);
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    in.popLimit();
                    break;
                case RETURN:
                    return;
            }
        }
        // The top-level fields resume after the snapshot block, each again behind tag 16.
        if(in.available() != 0)
        {
            switch(readTag(16, in))
            {
                case READ:
                    waitSeconds = DataStreams.readInt(in);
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
                    itemIndex = DataStreams.readInt(in);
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
                    slot = DataStreams.readInt(in);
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
                    productId = DataStreams.readString(in);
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
                    receiptId = DataStreams.readString(in);
                    break;
            }
        }
    }

    /**
     * The condition parses as reflective || (bytes remain && marker == 42). The snapshot is read
     * by BaseStat.readFieldsOptional with false. Each of the five later fields then needs its own
     * 42 marker, and the first missing or wrong marker stops reading.
     */
    protected void readFieldsPrefixed(PacketInputStream in, boolean reflective) throws IOException
    {
        if(reflective || in.available() != 0 && DataStreams.readInt(in) == 42)
        {
            snapshot = new BaseStat();
            snapshot.readFieldsOptional(in, false);
            if(in.available() != 0 && DataStreams.readInt(in) == 42)
            {
                waitSeconds = DataStreams.readInt(in);
                if(in.available() != 0 && DataStreams.readInt(in) == 42)
                {
                    itemIndex = DataStreams.readInt(in);
                    if(in.available() != 0 && DataStreams.readInt(in) == 42)
                    {
                        slot = DataStreams.readInt(in);
                        if(in.available() != 0 && DataStreams.readInt(in) == 42)
                        {
                            productId = DataStreams.readString(in);
                            if(in.available() != 0 && DataStreams.readInt(in) == 42)
                            {
                                receiptId = DataStreams.readString(in);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void writeFields(PacketOutputStream out) throws IOException
    {
        {
            out.write(16);
            {
                // The snapshot fields are written inline here, not through BaseStat, so their
                // order must match the six reads in readFields.
                out.pushLengthPrefix();
                out.write(16);
                
                DataStreams.writeLong(out, snapshot.id);
                
                out.write(16);
                
                DataStreams.writeInt(out, snapshot.level);
                
                out.write(16);
                
                // lastUpdated goes out as epoch milliseconds and is read back with new Date(long).
                DataStreams.writeLong(out, snapshot.lastUpdated.getTime());
                
                out.write(16);
                
                DataStreams.writeInt(out, snapshot.count);
                
                out.write(16);
                
                DataStreams.writeInt(out, snapshot.rank);
                
                out.write(16);
                
                DataStreams.writeInt(out, snapshot.score);
                out.popLengthPrefix();
            }
            out.write(16);
            
            // The Integer fields are unboxed when written, so none of them may be null.
            DataStreams.writeInt(out, waitSeconds);
            
            out.write(16);
            
            DataStreams.writeInt(out, itemIndex);
            
            out.write(16);
            
            DataStreams.writeInt(out, slot);
            
            out.write(16);
            
            DataStreams.writeString(out, productId);
            
            out.write(16);
            
            DataStreams.writeString(out, receiptId);
            
        }
    }

    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException
    {
        {
            DataStreams.writeInt(out, 42);
            
            // BaseStat writes its own delimited form here, and that form must stay in step with
            // BaseStat.readFieldsOptional, which readFieldsPrefixed uses.
            snapshot.writeDelimited(out);
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeInt(out, waitSeconds);
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeInt(out, itemIndex);
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeInt(out, slot);
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeString(out, productId);
            DataStreams.writeInt(out, 42);
            
            DataStreams.writeString(out, receiptId);
        }
    }
}
