/*
 * Encodes and decodes a message holding a long nonce and a list of strings, in two wire layouts.
 * writeFields puts the byte 16 before each field and readFields reads that layout back.
 * writeDelimited puts the int 42 before each field and readFieldsFrom reads that layout back. The
 * stream constructor chooses the reader from the first raw byte. Both constructors set non-null
 * defaults, so any field the stream leaves out keeps them.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ProtocolVersion;
import java.util.ArrayList;

public class AndroidNonceResponseMessage extends com.prirevik.net.Message {
    public Long nonce;
    public java.util.List<String> items;


    /**
     * Layout: byte 16, the nonce as a long, byte 16, the item count as an int, then each string in
     * list order. Neither field may be null, because longValue() and size() are called on them
     * directly.
     */
    @Override
    public void writeFields(com.prirevik.net.io.PacketOutputStream out) throws java.io.IOException {
        out.write(16);
        com.prirevik.net.io.DataStreams.writeLong(out, this.nonce.longValue());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.items.size());
        java.util.Iterator<String> __it = this.items.iterator();
        while(__it.hasNext())
        {
            String __item = __it.next();
            com.prirevik.net.io.DataStreams.writeString(out, __item);
        }

    }


    /**
     * The do/while(false) runs once. A field is read only while bytes remain, so a stream that
     * ends early leaves the later fields at their defaults.
     */
    protected void readFields(com.prirevik.net.io.PacketInputStream in) throws java.io.IOException {
        do
        {
            if(in.available() != 0)
            {
                // The inherited readAction decides for each field: READ consumes the value, RETURN
                // stops parsing at once, and any other result leaves the field unchanged.
                switch(readAction(16, in))
                {
                    default:
                        break;

                    case READ:
                        nonce = Long.valueOf(com.prirevik.net.io.DataStreams.readLong(in));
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
                        int i = com.prirevik.net.io.DataStreams.readInt(in);
                        // The loop reads exactly the declared count of strings; initialCapacity
                        // only bounds the list's starting size.
                        items = new ArrayList<String>(initialCapacity(i, in));
                        for(int j = 0; j < i; j++)
                        {
                            String s;
                            s = com.prirevik.net.io.DataStreams.readString(in);
                            items.add(s);
                        }

                        break;
                }
            }
        } while(false);
    }



    /**
     * Reads the writeDelimited layout. When flag is true, the caller has already consumed the
     * first 42 marker. When false, an empty stream or a first int other than 42 returns before
     * anything is read.
     */
    protected void readFieldsFrom(com.prirevik.net.io.PacketInputStream in,boolean flag) throws java.io.IOException {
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
        nonce = Long.valueOf(com.prirevik.net.io.DataStreams.readLong(in));
        if(in.available() == 0)
        {
            return;
        }
        // If the next int is not 42, items keeps its current value.
        int j = com.prirevik.net.io.DataStreams.readInt(in);
        if(j != 42)
        {
            return;
        }
        int k = com.prirevik.net.io.DataStreams.readInt(in);
        items = new ArrayList<String>(initialCapacity(k, in));
        for(int l = 0; l < k; l++)
        {
            String s;
            s = com.prirevik.net.io.DataStreams.readString(in);
            items.add(s);
        }

    }



    @Override
    public void writeDelimited(com.prirevik.net.io.PacketOutputStream out) throws java.io.IOException {
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeLong(out, this.nonce.longValue());
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, this.items.size());
        java.util.Iterator<String> __it = this.items.iterator();
        while(__it.hasNext())
        {
           String __item = __it.next();
            com.prirevik.net.io.DataStreams.writeString(out, __item);
        }

    }

    /**
     * An empty stream sets version V1 and keeps the defaults. A first byte of 43 selects
     * readFields. A first byte of 42 followed by three zero bytes sets V1 and calls readFieldsFrom
     * with the marker already consumed.
     */
    public AndroidNonceResponseMessage(com.prirevik.net.io.PacketInputStream in) throws java.io.IOException {
        super("AndroidNonceResponse1", in);
        nonce = Long.valueOf(0L);
        items = new ArrayList<String>(0);
        if(in.available() == 0)
        {
            setVersion(ProtocolVersion.V1);
            return;
        }
        int i = in.read();
        if(i == 42) {
            i = in.read();
            if (i == 0) {
                i = in.read();
                if (i == 0) {
                    i = in.read();
                    if (i == 0) {
                        setVersion(ProtocolVersion.V1);
                        readFieldsFrom(in, true);
                    }
                    return;
                }
                return;
            }
        } else {
            // For example, a first byte of 7 throws with the message "Incompatable grunt version
            // '7'".
            if (i != 43) {
                throw new RuntimeException((new StringBuilder()).append("Incompatable grunt version '").append(i).append("'").toString());
            }

            readFields(in);
        }

    }



    public AndroidNonceResponseMessage() {
        super("AndroidNonceResponse1");
        nonce = Long.valueOf(0L);
        items = new ArrayList<String>(0);
    }

    /**
     * A negative count throws IOException. Otherwise the capacity is capped at the bytes still
     * available, with a negative available() treated as 0. For example, count 1000 with 12 bytes
     * left gives 12, and count 3 with 40 bytes left gives 3.
     */
    private static int initialCapacity(int count, com.prirevik.net.io.PacketInputStream in) throws java.io.IOException {
        if(count < 0)
        {
            throw new java.io.IOException("Invalid list size " + count);
        }
        return Math.min(count, Math.max(0, in.available()));
    }

}
