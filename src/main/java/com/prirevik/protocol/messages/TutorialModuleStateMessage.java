/*
 * Encodes and decodes a message of three ints. writeFields and readFields use a layout where the
 * byte 16 precedes each int. writeDelimited and readFieldsFrom use a layout where the int 42
 * precedes each int. The stream constructor inspects the first raw byte to pick one of the two
 * readers, after setting every field to 0.
 */
package com.prirevik.protocol.messages;

public class TutorialModuleStateMessage extends com.prirevik.net.Message {
    public Integer firstValue;
    public Integer secondValue;
    public Integer thirdValue;


    /**
     * Each value is written as byte 16 and then the int, in the order first, second, third. A null
     * field throws NullPointerException from intValue().
     */
    @Override
    public void writeFields(com.prirevik.net.io.PacketOutputStream out) throws java.io.IOException {
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.firstValue.intValue());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.secondValue.intValue());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, this.thirdValue.intValue());
    }


    /**
     * Reads the writeFields layout, checking that bytes remain before each field. A field that is
     * skipped or missing keeps its previous value.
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
                        firstValue = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
                        break;

                    // RETURN on the first or second field ends the method, so the third field is
                    // not read either.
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
        // This block has no RETURN case, so a RETURN action for the last field falls to the
        // default and the field is simply left unchanged.
        do
        {
            if(in.available() != 0)
            {
                switch(readAction(16, in))
                {
                    default:
                        break;

                    case READ:
                        thirdValue = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
                        break;
                }
            }
        } while(false);
    }



    /**
     * When flag is false, a leading 42 marker must be present, or nothing is read. After the first
     * value, each remaining field is read only if bytes remain and the next int is 42.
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
        firstValue = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
        if(in.available() == 0)
        {
            return;
        }
        // For example, if the stream holds 42, 5, 99, then firstValue becomes 5 and the method
        // returns, because 99 is not 42; secondValue and thirdValue stay as they were.
        int j = com.prirevik.net.io.DataStreams.readInt(in);
        if(j != 42)
        {
            return;
        }
        secondValue = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
        if(in.available() == 0)
        {
            return;
        }
        int k = com.prirevik.net.io.DataStreams.readInt(in);
        if(k != 42)
        {
            return;
        } else
        {
            thirdValue = Integer.valueOf(com.prirevik.net.io.DataStreams.readInt(in));
            return;
        }
    }



    /**
     * Writes the same three values as writeFields, each preceded by the int 42, which is the form
     * readFieldsFrom checks.
     */
    @Override
    public void writeDelimited(com.prirevik.net.io.PacketOutputStream out) throws java.io.IOException {
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, this.firstValue.intValue());
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, this.secondValue.intValue());
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, this.thirdValue.intValue());
    }

    public TutorialModuleStateMessage(com.prirevik.net.io.PacketInputStream in) throws java.io.IOException {
        super("TutorialModuleState1", in);
        firstValue = Integer.valueOf(0);
        secondValue = Integer.valueOf(0);
        thirdValue = Integer.valueOf(0);

        int first;
        int second;
        if(in.available() == 0)
        {
            setVersion(com.prirevik.net.ProtocolVersion.V1);
            return;
        }
        // 43 selects the byte-16 layout. Any first byte other than 42 or 43 throws a
        // RuntimeException that names the byte.
        first = in.read();
        if(first != 42) {
            if (first != 43) {
                throw new RuntimeException((new StringBuilder()).append("Incompatable grunt version '").append(first).append("'").toString());
            }

            readFields(in);
            return;
        }
        // Only when the three bytes after 42 are all zero is the version set to V1 and
        // readFieldsFrom called, with flag true because the marker is already consumed. Otherwise
        // the constructor returns with the zero defaults.
        second = in.read();
        if (second == 0) {
            second = in.read();
            if (second == 0) {
                second = in.read();
                if (second == 0) {
                    setVersion(com.prirevik.net.ProtocolVersion.V1);
                    readFieldsFrom(in, true);
                    return;
                }

                return;
            }

            return;
        }
        return;
    }


        /**
         * Builds an empty message for sending, with all three values 0 so that both write methods
         * can run without a null.
         */
        public TutorialModuleStateMessage() {
            super("TutorialModuleState1");
            firstValue = Integer.valueOf(0);
            secondValue = Integer.valueOf(0);
            thirdValue = Integer.valueOf(0);

        }

}
