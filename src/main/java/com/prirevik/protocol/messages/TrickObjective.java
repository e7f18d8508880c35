/*
 * Carries an objective's label, details, required count, progress, completion flag and reward, and
 * converts them to and from two byte layouts. The stream constructor reads a lead byte. 43 hands
 * the rest to readFields, which parses fields that each follow tag 16. 42 followed by three zero
 * bytes hands the rest to readFieldsPrefixed, which parses fields that each follow an int 42.
 * writeFields and writeDelimited produce those two layouts in the field order the readers expect.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;
import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

public class TrickObjective
extends Message
{
    public String label = "";
    public String details = "";
    /**
     * The boxed fields can be assigned null, but writeFields and writeDelimited unbox them, so a
     * null in any of them makes either write throw NullPointerException.
     */
    public Integer requiredCount = 0;
    public Integer progress = 0;
    public Boolean completed = false;
    public Integer reward = 0;

    public TrickObjective()
    {
        super("TrickObjective1");
    }

    public TrickObjective( PacketInputStream in )
                    throws IOException
    {
        super("TrickObjective1",in);
        // An empty body is accepted: every field keeps its default and the version is set to V1.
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
                // Any other lead byte aborts with an unchecked exception; a lead byte 7, for
                // example, gives "Incompatable grunt version '7'".
                throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
            case 43: 
                {
                    this.readFields(in);
                    return;
                }
            case 42: 
            }
            // The three reads short-circuit, so for bytes 42, 0, 5 the check stops at the 5 and
            // returns before setVersion, leaving all fields at their defaults.
            if ( ( in.read() != 0 ) || ( in.read() != 0 ) || ( in.read() != 0 ) )
            {
                return;
            }
            this.setVersion(ProtocolVersion.V1);
            // The lead bytes have already been consumed above, so force=true lets
            // readFieldsPrefixed read the label without first expecting another 42.
            this.readFieldsPrefixed(in, true);
        }
    }

    /**
     * Each field is read only while bytes remain and after nextField has been called with tag 16.
     * READ decodes the value, RETURN stops with the later fields unchanged, and any other result
     * skips to the next field. Every tag is 16, so fields are told apart only by position, and the
     * order here must match writeFields.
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
                    this.label = DataStreams.readString(in);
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
                    this.details = DataStreams.readString(in);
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
                    this.requiredCount = Integer.valueOf(DataStreams.readInt(in));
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
                    this.progress = Integer.valueOf(DataStreams.readInt(in));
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
                    this.completed = Boolean.valueOf(DataStreams.readBoolean(in));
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
                    this.reward = Integer.valueOf(DataStreams.readInt(in));
                    break;
                }
            }
        }
    }

    /**
     * Reads the marked layout as a nested chain, where each later field is read only if bytes
     * remain and the next int is 42. The checked int is consumed even when it does not match. So a
     * 7 where the marker before requiredCount belongs ends the read, leaving requiredCount,
     * progress, completed and reward unchanged. With force false, the label also needs a leading
     * 42.
     */
    protected void readFieldsPrefixed( PacketInputStream in, boolean force )
                    throws IOException
    {
        if ( force || in.available() != 0 && DataStreams.readInt(in) == 42 )
        {
            this.label = DataStreams.readString(in);
            if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
            {
                this.details = DataStreams.readString(in);
                if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                {
                    this.requiredCount = Integer.valueOf(DataStreams.readInt(in));
                    if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                    {
                        this.progress = Integer.valueOf(DataStreams.readInt(in));
                        if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                        {
                            this.completed = Boolean.valueOf(DataStreams.readBoolean(in));
                            if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                            {
                                this.reward = Integer.valueOf(DataStreams.readInt(in));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes tag 16 before each of the six fields; readFields expects exactly this order and these
     * value types.
     */
    @Override
    public void writeFields( PacketOutputStream out )
                    throws IOException
    {
        out.write(16);
        DataStreams.writeString(out, this.label);
        out.write(16);
        DataStreams.writeString(out, this.details);
        out.write(16);
        DataStreams.writeInt(out, this.requiredCount.intValue());
        out.write(16);
        DataStreams.writeInt(out, this.progress.intValue());
        out.write(16);
        DataStreams.writeBoolean(out, this.completed.booleanValue());
        out.write(16);
        DataStreams.writeInt(out, this.reward.intValue());
    }

    /**
     * Writes an int 42 before every field, the first included, which is what readFieldsPrefixed
     * checks for when force is false.
     */
    @Override
    public void writeDelimited( PacketOutputStream out )
                    throws IOException
    {
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.label);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.details);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.requiredCount.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.progress.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeBoolean(out, this.completed.booleanValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.reward.intValue());
    }
}
