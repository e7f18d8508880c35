/*
 * Carries a purchase record made of a nested BaseStat plus product id, transaction id, quantity,
 * amount, currency and multiplier, and converts it to and from two byte layouts. The stream
 * constructor picks the layout from a lead byte. readFields parses fields that follow tag 16 and
 * decodes the BaseStat inline between pushLimit and popLimit. readFieldsPrefixed parses fields
 * that follow int 42 markers and hands the BaseStat to its readFieldsOptional. writeFields wraps
 * the BaseStat in a length prefix, while writeDelimited delegates to BaseStat.writeDelimited.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;
import java.util.Date;
import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

public class TrickPurchase
extends Message
{
    /**
     * Both readers assign a fresh BaseStat before decoding into it, so subfields the stream omits
     * take the fresh object's values rather than earlier ones.
     */
    public BaseStat purchase = new BaseStat();
    public String productId = "";
    public String transactionId = "";
    public Integer quantity = 0;
    public Integer amount = 0;
    public String currency = "";
    public Integer multiplier = 0;

    public TrickPurchase()
    {
        super("TrickPurchase1");
    }

    public TrickPurchase( PacketInputStream in )
                    throws IOException
    {
        super("TrickPurchase1",in);
        // An empty body keeps every default, including the initial BaseStat, and sets version V1.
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
                // Lead bytes other than 42 and 43 throw an unchecked RuntimeException that names
                // the byte.
                throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
            case 43: 
                {
                    this.readFields(in);
                    return;
                }
            case 42: 
            }
            // Evaluated left to right with short-circuiting: given bytes 42, 3, only one further
            // byte is read, and the method returns without parsing any field.
            if ( ( in.read() != 0 ) || ( in.read() != 0 ) || ( in.read() != 0 ) )
            {
                return;
            }
            this.setVersion(ProtocolVersion.V1);
            // force=true because the lead 42 and its zeros were consumed above, so
            // readFieldsPrefixed starts directly with the purchase.
            this.readFieldsPrefixed(in, true);
        }
    }

    /**
     * Reads the tagged layout in writeFields order, first testing in.available() and then calling
     * nextField with tag 16 for each field. READ decodes, RETURN leaves the method with later
     * fields unchanged, and any other result skips to the next field.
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
                    // The nested BaseStat is read between pushLimit and popLimit, mirroring the
                    // pushLengthPrefix and popLengthPrefix pair around it in writeFields, so the
                    // in.available() checks inside this block run while that limit is pushed.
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
                                // lastUpdated is rebuilt from a long taken as milliseconds since
                                // the epoch, the inverse of the getTime() call in writeFields.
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
                    // Pops the limit pushed above before the outer fields from productId onward
                    // are read.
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
                    this.productId = DataStreams.readString(in);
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
                    this.transactionId = DataStreams.readString(in);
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
                    this.quantity = Integer.valueOf(DataStreams.readInt(in));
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
                    this.amount = Integer.valueOf(DataStreams.readInt(in));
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
                    this.currency = DataStreams.readString(in);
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
                    this.multiplier = Integer.valueOf(DataStreams.readInt(in));
                    break;
                }
            }
        }
    }

    /**
     * Reads the marked layout, where each field after the purchase needs bytes left and a
     * following int equal to 42. The first mismatch ends the read, and that int is consumed
     * anyway. For example, if the int after productId is 0, then transactionId, quantity, amount,
     * currency and multiplier keep their current values. With force false, the purchase itself
     * also needs a leading 42.
     */
    protected void readFieldsPrefixed( PacketInputStream in, boolean force )
                    throws IOException
    {
        if ( force || in.available() != 0 && DataStreams.readInt(in) == 42 )
        {
            this.purchase = new BaseStat();
            // purchase is decoded by BaseStat at the position where writeDelimited puts
            // purchase.writeDelimited.
            this.purchase.readFieldsOptional(in, false);
            // This check runs only after BaseStat has consumed its own bytes, so how far it reads
            // decides where this marker is looked for.
            if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
            {
                this.productId = DataStreams.readString(in);
                if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                {
                    this.transactionId = DataStreams.readString(in);
                    if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                    {
                        this.quantity = Integer.valueOf(DataStreams.readInt(in));
                        if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                        {
                            this.amount = Integer.valueOf(DataStreams.readInt(in));
                            if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                            {
                                this.currency = DataStreams.readString(in);
                                if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                                {
                                    this.multiplier = Integer.valueOf(DataStreams.readInt(in));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes tag 16, then the BaseStat's six subfields inside a length-prefix bracket, each with
     * its own tag 16, then the six outer fields, each after tag 16. A null boxed field or a null
     * lastUpdated makes the unboxing or getTime() call throw NullPointerException.
     */
    @Override
    public void writeFields( PacketOutputStream out )
                    throws IOException
    {
        out.write(16);
        // Opened after the purchase's tag and closed by popLengthPrefix after score; every
        // subfield write must stay between the two.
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
        DataStreams.writeString(out, this.productId);
        out.write(16);
        DataStreams.writeString(out, this.transactionId);
        out.write(16);
        DataStreams.writeInt(out, this.quantity.intValue());
        out.write(16);
        DataStreams.writeInt(out, this.amount.intValue());
        out.write(16);
        DataStreams.writeString(out, this.currency);
        out.write(16);
        DataStreams.writeInt(out, this.multiplier.intValue());
    }

    /**
     * Writes an int 42 before each field; the BaseStat writes its own body through writeDelimited,
     * which readFieldsPrefixed reads back with readFieldsOptional.
     */
    @Override
    public void writeDelimited( PacketOutputStream out )
                    throws IOException
    {
        DataStreams.writeInt(out, 42);
        this.purchase.writeDelimited(out);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.productId);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.transactionId);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.quantity.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.amount.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.currency);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.multiplier.intValue());
    }
}
