/*
 * Encodes and decodes a message holding a BaseStat header and a feedback string. writeFields
 * writes the byte 16 before the header group, nests the header's six fields between
 * pushLengthPrefix and popLengthPrefix, and then writes the string. readFields reads that layout
 * back and brackets the header group with pushLimit and popLimit. writeDelimited writes the int 42
 * before each part and delegates the header to BaseStat; readFieldsFrom reads that form back. The
 * stream constructor chooses between the two readers from the first raw byte.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ProtocolVersion;
import java.io.IOException;
import java.util.Date;

public class UserFeedbackMessage extends com.prirevik.net.Message {

    /**
     * Both readers replace this with a new BaseStat before filling it, so earlier values on the
     * old object are discarded.
     */
    public BaseStat header;
    public String feedback;


    /**
     * After the first 16 byte, the header group holds id and lastUpdated as longs and level,
     * count, rank and score as ints, each with its own 16 byte. lastUpdated is sent as getTime()
     * milliseconds. None of these header fields, and not feedback, may be null.
     */
    @Override
    public void writeFields(com.prirevik.net.io.PacketOutputStream out) throws java.io.IOException {
        out.write(16);
        out.pushLengthPrefix();
        out.write(16);
        com.prirevik.net.io.DataStreams.writeLong(out, this.header.id.longValue());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.header.level.intValue());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeLong(out, this.header.lastUpdated.getTime());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.header.count.intValue());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.header.rank.intValue());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.header.score.intValue());
        // Closing the length prefix before writing feedback keeps the string outside the header
        // group.
        out.popLengthPrefix();
        out.write(16);
        com.prirevik.net.io.DataStreams.writeString(out, this.feedback);
    }


    /**
     * Reads the writeFields layout. The first block handles the header group, and the second block
     * reads feedback only if bytes remain after the header.
     */
    protected void readFields(com.prirevik.net.io.PacketInputStream in) throws java.io.IOException {
        do
        {
            if(in.available() != 0)
            {
                // readAction returns READ to consume the header group, and RETURN to stop parsing
                // with feedback left unread. Any other result skips the group and keeps the header
                // from the constructor.
                switch(readAction(16, in))
                {
                    default:
                        break;

                    case READ:
                        // Matches the pushLengthPrefix on the write side. The six header reads
                        // happen within this limit until popLimit.
                        in.pushLimit();
                        header = new BaseStat();
                        if(in.available() != 0)
                        {
                            switch(readAction(16, in))
                            {
                                default:
                                    break;

                                case READ:
                                    header.id = Long.valueOf(com.prirevik.net.io.DataStreams.readLong(in));
                                    break;

                                case RETURN:
                                    return;
                            }
                        }
                        if(in.available() != 0)
                        {
                            switch(readAction(16, in))
                            {
                                default:
                                    break;

                                case READ:
                                    header.level = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
                                    break;

                                case RETURN:
                                    return;
                            }
                        }
                        if(in.available() != 0)
                        {
                            switch(readAction(16, in))
                            {
                                default:
                                    break;

                                case READ:
                                    // The long read here is the millisecond value written with
                                    // getTime(); for example, 2000 becomes new Date(2000).
                                    header.lastUpdated = new Date(com.prirevik.net.io.DataStreams.readLong(in));
                                    break;

                                case RETURN:
                                    return;
                            }
                        }
                        if(in.available() != 0)
                        {
                            switch(readAction(16, in))
                            {
                                default:
                                    break;

                                case READ:
                                    header.count = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
                                    break;

                                case RETURN:
                                    return;
                            }
                        }
                        if(in.available() != 0)
                        {
                            switch(readAction(16, in))
                            {
                                default:
                                    break;

                                case READ:
                                    header.rank = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
                                    break;

                                case RETURN:
                                    return;
                            }
                        }
                        if(in.available() != 0)
                        {
                            switch(readAction(16, in))
                            {
                                default:
                                    break;

                                case READ:
                                    header.score = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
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
        } while(false);
        do
        {
            if(in.available() != 0)
            {
                // There is no RETURN case for the last field, so a RETURN result falls to the
                // default and feedback stays as it was.
                switch(readAction(16, in))
                {
                    default:
                        break;

                    case READ:
                        feedback = com.prirevik.net.io.DataStreams.readString(in);
                        break;
                }
            }
        } while(false);
    }



    /**
     * With flag false, the method returns unless the stream is non-empty and starts with the int
     * 42. With flag true, the marker has already been consumed by the constructor. The header is
     * then always read through BaseStat.
     */
    protected void readFieldsFrom(com.prirevik.net.io.PacketInputStream in, boolean flag) throws java.io.IOException {
        if(!flag)
        {
            if(in.available() == 0)
            {
                return;
            }
            int i = com.prirevik.net.io.DataStreams.readInt(in);
            if(i != 42)
            {
                return;
            }
        }
        header = new BaseStat();
        // Reads the header in BaseStat's own form, the counterpart of header.writeDelimited in
        // writeDelimited.
        header.readFieldsOptional(in, false);
        if(in.available() == 0)
        {
            return;
        }
        // feedback is read only when bytes remain and the next int is 42. For example, a stream
        // that ends after the header leaves feedback as "" when the message was built by the
        // stream constructor.
        int j = com.prirevik.net.io.DataStreams.readInt(in);
        if(j != 42)
        {
            return;
        } else
        {
            feedback = com.prirevik.net.io.DataStreams.readString(in);
            return;
        }
    }



    /**
     * Writes the int 42, the header in BaseStat's delimited form, then 42 again and the feedback
     * string, which is the sequence readFieldsFrom expects.
     */
    @Override
    public void writeDelimited(com.prirevik.net.io.PacketOutputStream out) throws java.io.IOException {
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        header.writeDelimited(out);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeString(out, this.feedback);
    }

    /**
     * An empty stream means version V1 with the defaults. A first byte of 42 must be followed by
     * three zero bytes before version V1 is set and readFieldsFrom runs; otherwise the constructor
     * returns with the defaults. A first byte of 43 calls readFields, and any other byte throws.
     */
    public UserFeedbackMessage(com.prirevik.net.io.PacketInputStream in) throws IOException {
        super("UserFeedback1", in);
        // Defaults come first, so a feedback the stream leaves out is "" rather than null.
        this.header = new BaseStat();
        feedback = "";
        if(in.available() == 0)
        {
            setVersion(ProtocolVersion.V1);
            return;
        }
        int i = in.read();
        if (i == 42) {
            i = in.read();
            if (i == 0) {
                i = in.read();
                if (i == 0) {
                    i = in.read();
                    if (i == 0) {
                        setVersion(ProtocolVersion.V1);
                        readFieldsFrom(in, true);
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        }

        if (i != 43) {
            // For example, a first byte of 5 throws with the message "Incompatable grunt version
            // '5'".
            throw new RuntimeException((new StringBuilder()).append("Incompatable grunt version '").append(i).append("'").toString());
        }

        readFields(in);
    }



    /**
     * Builds a message to be filled in and sent. feedback starts as "", and the header is a fresh
     * BaseStat whose fields writeFields will unbox.
     */
    public UserFeedbackMessage() {
        super("UserFeedback1");
        this.header = new BaseStat();
        feedback = "";
    }


}
