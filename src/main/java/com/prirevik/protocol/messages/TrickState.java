/*
 * Carries a label, a level and a score, and converts them to and from two byte layouts chosen by a
 * lead byte. In one, fields follow tag 16 and pass through readFields and writeFields. In the
 * other, fields follow int 42 markers and pass through readFieldsPrefixed and writeDelimited.
 */
package com.prirevik.protocol.messages;

import java.io.IOException;
import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

public class TrickState
extends Message
{
    public String label = "";
    public Integer level = 0;
    public Integer score = 0;

    public TrickState()
    {
        super("TrickState1");
    }

    public TrickState( PacketInputStream in )
                    throws IOException
    {
        super("TrickState1",in);
        // With an empty body the defaults stay and version V1 is recorded.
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
                throw new RuntimeException("Incompatable grunt version \'" + version + "\'");
            case 43: 
                {
                    this.readFields(in);
                    return;
                }
            case 42: 
            }
            // Any nonzero byte among the three stops the constructor here, with the fields still
            // at their defaults and setVersion not called.
            if ( ( in.read() != 0 ) || ( in.read() != 0 ) || ( in.read() != 0 ) )
            {
                return;
            }
            this.setVersion(ProtocolVersion.V1);
            // force=true since the lead bytes are already consumed, so the label is read without a
            // marker check.
            this.readFieldsPrefixed(in, true);
        }
    }

    /**
     * Reads label, level and score in writeFields order. A RETURN from nextField ends the read
     * with the later fields unchanged, and running out of bytes does the same.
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
                    this.score = Integer.valueOf(DataStreams.readInt(in));
                    break;
                }
            }
        }
    }

    /**
     * Each field after the label is read only when bytes remain and the next int is 42, so a wrong
     * marker before level leaves both level and score as they were, with that int consumed.
     */
    protected void readFieldsPrefixed( PacketInputStream in, boolean force )
                    throws IOException
    {
        if ( force || in.available() != 0 && DataStreams.readInt(in) == 42 )
        {
            this.label = DataStreams.readString(in);
            if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
            {
                this.level = Integer.valueOf(DataStreams.readInt(in));
                if ( in.available() != 0 && DataStreams.readInt(in) == 42 )
                {
                    this.score = Integer.valueOf(DataStreams.readInt(in));
                }
            }
        }
    }

    /**
     * Writes tag 16 before each of the three fields, in the order readFields expects; a null level
     * or score throws NullPointerException on unboxing.
     */
    @Override
    public void writeFields( PacketOutputStream out )
                    throws IOException
    {
        out.write(16);
        DataStreams.writeString(out, this.label);
        out.write(16);
        DataStreams.writeInt(out, this.level.intValue());
        out.write(16);
        DataStreams.writeInt(out, this.score.intValue());
    }

    @Override
    public void writeDelimited( PacketOutputStream out )
                    throws IOException
    {
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.label);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.level.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.score.intValue());
    }
}
