/*
 * Encodes and decodes a message made of a BaseStat header, two ints and a string. writeFields
 * writes the byte 16 before each field and nests the header's six fields between pushLengthPrefix
 * and popLengthPrefix. readFields reads that layout back and brackets the header group with
 * pushLimit and popLimit. writeDelimited writes the int 42 before each field and lets the header
 * write itself; readFieldsFrom reads that layout back and has the header read itself. The stream
 * constructor picks the reader from the first raw byte, after filling non-null defaults.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ProtocolVersion;
import java.io.IOException;
import java.util.Date;

public class TutorialStepsMessage extends com.prirevik.net.Message {

    /**
     * Replaced by a new BaseStat in both readers, so values set on the old object before reading
     * are not kept.
     */
    public BaseStat header;
    public Integer firstValue;
    public Integer secondValue;
    public String payload;


    /**
     * The header goes out as one group after a single 16 byte: id and lastUpdated as longs, and
     * level, count, rank and score as ints. Then firstValue, secondValue and payload follow, each
     * after its own 16 byte. Every header field must be non-null, because each one is unboxed or
     * has getTime() called on it.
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
        // The date is sent as epoch milliseconds; for example, a Date built from 1500 is written
        // as the long 1500.
        com.prirevik.net.io.DataStreams.writeLong(out, this.header.lastUpdated.getTime());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.header.count.intValue());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.header.rank.intValue());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.header.score.intValue());
        out.popLengthPrefix();
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.firstValue.intValue());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.secondValue.intValue());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeString(out, this.payload);
    }


    /**
     * Reads the writeFields layout. The outer do block covers the header and the two ints, and a
     * second block reads the payload. The inner header reads follow the same rule as the outer
     * fields: readAction returns READ to consume a value or RETURN to stop, and anything else
     * skips it.
     */
    protected void readFields(com.prirevik.net.io.PacketInputStream in) throws java.io.IOException {
        do
        {
            if(in.available() != 0)
            {
                switch(readAction(16, in))
                {
                    default:
                        break;

                    case READ:
                        // Opened right after the header's 16 byte, matching the pushLengthPrefix
                        // on the write side. It is closed by popLimit once all six header fields
                        // have been handled.
                        in.pushLimit();
                        // A fresh BaseStat is created here, so any header field that is skipped or
                        // absent keeps whatever value the BaseStat constructor gives it.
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
                                    // Rebuilds the Date from the milliseconds written by
                                    // writeFields; for example, 1500 becomes new Date(1500).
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
            // Read after popLimit, so firstValue and secondValue come from the outer part of the
            // stream, not from inside the header group.
            if(in.available() != 0)
            {
                switch(readAction(16, in))
                {
                    default:
                        break;

                    case READ:
                        firstValue = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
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
                        secondValue = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
                        break;

                    case RETURN:
                        return;
                }
            }
        } while(false);
        // The payload's switch has no RETURN case, so a RETURN result for the last field leaves
        // payload unchanged, just as any other non-READ result would.
        do
        {
            if(in.available() != 0)
            {
                switch(readAction(16, in))
                {
                    default:
                        break;

                    case READ:
                        payload = com.prirevik.net.io.DataStreams.readString(in);
                        break;
                }
            }
        } while(false);
    }



    /**
     * Reads the writeDelimited layout. With flag false, the stream must begin with the int 42, or
     * the method returns at once. Each field after the header is read only if bytes remain and the
     * next int is 42, so the first missing marker leaves the rest at their current values.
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
        // The header is read by BaseStat itself, matching header.writeDelimited on the write side.
        header.readFieldsOptional(in, false);
        if(in.available() == 0)
        {
            return;
        }
        int j = com.prirevik.net.io.DataStreams.readInt(in);
        if(j != 42)
        {
            return;
        }
        firstValue = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
        if(in.available() == 0)
        {
            return;
        }
        int k = com.prirevik.net.io.DataStreams.readInt(in);
        if(k != 42)
        {
            return;
        }
        secondValue = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
        if(in.available() == 0)
        {
            return;
        }
        // For example, if the stream ends right after secondValue, available() is 0 and payload
        // keeps its current value, the empty string when built by the stream constructor.
        int l = com.prirevik.net.io.DataStreams.readInt(in);
        if(l != 42)
        {
            return;
        } else
        {
            payload = com.prirevik.net.io.DataStreams.readString(in);
            return;
        }
    }



    /**
     * Field order matches writeFields, but each field is preceded by the int 42, and the header is
     * written by its own writeDelimited rather than field by field.
     */
    @Override
    public void writeDelimited(com.prirevik.net.io.PacketOutputStream out) throws java.io.IOException {
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        header.writeDelimited(out);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, this.firstValue.intValue());
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, this.secondValue.intValue());
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeString(out, this.payload);
}

    /**
     * An empty stream sets version V1 and keeps the defaults. A first byte of 42 followed by three
     * zero bytes sets V1 and calls readFieldsFrom with flag true. A first byte of 43 calls
     * readFields. Any other first byte throws.
     */
    public TutorialStepsMessage(com.prirevik.net.io.PacketInputStream in) throws IOException {
        super("TutorialSteps1", in);
        // Defaults are set before any reading, so a field the stream does not supply is never
        // null. payload starts as "".
        this.header = new BaseStat();
        firstValue = Integer.valueOf(0);
        secondValue = Integer.valueOf(0);
        payload = "";
        if(in.available() == 0)
        {
            this.setVersion(ProtocolVersion.V1);
            return;
        }
        int read = in.read();
        if(read == 42) {
            read = in.read();
            if (read == 0) {
                read = in.read();
                if (read == 0) {
                    read = in.read();
                    if (read == 0) {
                        this.setVersion(ProtocolVersion.V1);
                        this.readFieldsFrom(in, true);
                    }
                }
            }
        } else {
            // For example, a first byte of 9 throws with the message "Incompatable grunt version
            // '9'".
            if (read != 43) {
                throw new RuntimeException("Incompatable grunt version \'" + read + "\'");
            }

            this.readFields(in);
        }

    }


    /**
     * Builds a message for sending. The defaults give a non-null header object, but the header's
     * own fields are whatever BaseStat's constructor sets, and writeFields unboxes each of them.
     */
    public TutorialStepsMessage() {
        super("TutorialSteps1");
        this.header = new BaseStat();
        firstValue = Integer.valueOf(0);
        secondValue = Integer.valueOf(0);
        payload = "";
    }
}
