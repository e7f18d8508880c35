/*
 * Carries a nested BaseStat plus level, cost and tag, and converts them to and from two byte
 * layouts chosen by a lead byte in the stream constructor. In the tagged layout, each field
 * follows tag 16, and the BaseStat's six subfields are written inside a length prefix and read
 * back inline between pushLimit and popLimit. In the marked layout, each field follows an int 42,
 * and the BaseStat encodes and decodes itself through writeDelimited and readFieldsOptional. Both
 * readers stop at the end of the body or at the first failed check, leaving later fields as they
 * were.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;
import java.util.Date;
import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

public class Tuneups
extends Message
{
    /**
     * Replaced by a fresh BaseStat whenever a reader reaches it, so subfields missing from the
     * stream take the fresh object's values.
     */
    public BaseStat purchase = new BaseStat();
    public Integer level = 0;
    public Integer cost = 0;
    public String tag = "";

    public Tuneups()
    {
        super("Tuneups1");
    }

    public Tuneups( PacketInputStream in )
                    throws IOException
    {
        super("Tuneups1",in);
        // An empty body keeps all defaults and records version V1.
        if ( in.available() == 0 )
        {
            this.setVersion(ProtocolVersion.V1);
        }
        else
        {
            // 43 selects the field-header layout, 42 followed by three zero bytes the older 42-prefixed layout
            int version = in.read();
            switch ( version )
            {
            default:
                // Lead bytes other than 42 and 43 end construction with a RuntimeException.
                throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
            case 43: 
                {
                    this.readFields(in);
                    return;
                }
            case 42: 
            }
            // Short-circuits: the first nonzero byte of the three returns at once, so the
            // remaining bytes and the body are left unread.
            if ( ( in.read() != 0 ) || ( in.read() != 0 ) || ( in.read() != 0 ) )
            {
                return;
            }
            this.setVersion(ProtocolVersion.V1);
            this.readFieldsPrefixed(in, true);
        }
    }

    /**
     * Reads purchase, level, cost and tag in writeFields order, each after an available() check
     * and a nextField call with tag 16. RETURN ends the read, and any result other than READ or
     * RETURN skips that field.
     */
    protected void readFields( PacketInputStream in )
                    throws IOException
    {
        if ( in.available() != 0 )
        {
            switch ( this.nextField(16, in) )
            {
            case READ: 
                {
                    // This bracket matches the pushLengthPrefix/popLengthPrefix pair around the
                    // BaseStat in writeFields, and the six subfields must be read in the same
                    // order they are written there.
                    in.pushLimit();
                    this.purchase = new BaseStat();
                    if ( in.available() != 0 )
                    {
                        switch ( this.nextField(16, in) )
                        {
                        case READ: 
                            {
                                this.purchase.id = Long.valueOf(DataStreams.readLong(in));
                                break;
                            }
                        case RETURN: 
                            return;
                        }
                    }
                    if ( in.available() != 0 )
                    {
                        switch ( this.nextField(16, in) )
                        {
                        case READ: 
                            {
                                this.purchase.level = Integer.valueOf(DataStreams.readInt(in));
                                break;
                            }
                        case RETURN: 
                            return;
                        }
                    }
                    if ( in.available() != 0 )
                    {
                        switch ( this.nextField(16, in) )
                        {
                        case READ: 
                            {
                                // A millisecond long is turned into a Date, matching getTime() on
                                // the write side.
                                this.purchase.lastUpdated = new Date(DataStreams.readLong(in));
                                break;
                            }
                        case RETURN: 
                            return;
                        }
                    }
                    if ( in.available() != 0 )
                    {
                        switch ( this.nextField(16, in) )
                        {
                        case READ: 
                            {
                                this.purchase.count = Integer.valueOf(DataStreams.readInt(in));
                                break;
                            }
                        case RETURN: 
                            return;
                        }
                    }
                    if ( in.available() != 0 )
                    {
                        switch ( this.nextField(16, in) )
                        {
                        case READ: 
                            {
                                this.purchase.rank = Integer.valueOf(DataStreams.readInt(in));
                                break;
                            }
                        case RETURN: 
                            return;
                        }
                    }
                    if ( in.available() != 0 )
                    {
                        switch ( this.nextField(16, in) )
                        {
                        case READ: 
                            {
                                this.purchase.score = Integer.valueOf(DataStreams.readInt(in));
                                break;
                            }
                        case RETURN: 
                            return;
                        }
                    }
                    // Closes the bracket opened by pushLimit before level is read.
                    in.popLimit();
                    break;
                }
            case RETURN: 
                return;
            }
        }
        if ( in.available() != 0 )
        {
            switch ( this.nextField(16, in) )
            {
            case READ: 
                {
                    this.level = Integer.valueOf(DataStreams.readInt(in));
                    break;
                }
            case RETURN: 
                return;
            }
        }
        if ( in.available() != 0 )
        {
            switch ( this.nextField(16, in) )
            {
            case READ: 
                {
                    this.cost = Integer.valueOf(DataStreams.readInt(in));
                    break;
                }
            case RETURN: 
                return;
            }
        }
        if ( in.available() != 0 )
        {
            switch ( this.nextField(16, in) )
            {
            case READ: 
                {
                    this.tag = DataStreams.readString(in);
                    break;
                }
            }
        }
    }

    /**
     * Marked layout: after the BaseStat, level, cost and tag each need bytes left and a following
     * int 42. A checked int is consumed either way, so if the int after level is 5, cost and tag
     * keep their current values. With force false, a 42 would also be required before the
     * BaseStat.
     */
    protected void readFieldsPrefixed( PacketInputStream in, boolean force )
                    throws IOException
    {
        if ( force || in.available() != 0 && DataStreams.readInt(in) == 42 )
        {
            this.purchase = new BaseStat();
            this.purchase.readFieldsOptional(in, false);
            if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
            {
                this.level = Integer.valueOf(DataStreams.readInt(in));
                if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                {
                    this.cost = Integer.valueOf(DataStreams.readInt(in));
                    if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                    {
                        this.tag = DataStreams.readString(in);
                    }
                }
            }
        }
    }

    /**
     * Every value follows tag 16 and the BaseStat's block is length-prefixed; a null boxed field
     * or a null lastUpdated throws NullPointerException on unboxing or getTime().
     */
    @Override
    public void writeFields( PacketOutputStream out )
                    throws IOException
    {
        out.write(16);
        out.pushLengthPrefix();
        out.write(16);
        DataStreams.writeLong(out, this.purchase.id.longValue());
        out.write(16);
        DataStreams.writeInt(out, this.purchase.level.intValue());
        out.write(16);
        DataStreams.writeLong(out, this.purchase.lastUpdated.getTime());
        out.write(16);
        DataStreams.writeInt(out, this.purchase.count.intValue());
        out.write(16);
        DataStreams.writeInt(out, this.purchase.rank.intValue());
        out.write(16);
        DataStreams.writeInt(out, this.purchase.score.intValue());
        out.popLengthPrefix();
        out.write(16);
        DataStreams.writeInt(out, this.level.intValue());
        out.write(16);
        DataStreams.writeInt(out, this.cost.intValue());
        out.write(16);
        DataStreams.writeString(out, this.tag);
    }

    /**
     * Writes an int 42 before each field, with the BaseStat body written by its own
     * writeDelimited, as readFieldsPrefixed reads it back.
     */
    @Override
    public void writeDelimited( PacketOutputStream out )
                    throws IOException
    {
        DataStreams.writeInt(out, 42);
        this.purchase.writeDelimited(out);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.level.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.cost.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.tag);
    }
}
