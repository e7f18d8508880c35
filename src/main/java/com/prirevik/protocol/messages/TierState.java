package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

/**
 * Message named "TierState1" with five numeric fields and two wire layouts. writeFields writes one
 * layout and readFields reads it. writeDelimited writes the other and readFieldsWithHeader reads
 * it. The field order must be the same in all four methods.
 */
public class TierState extends Message
{
    public Long level = 0L;
    public Integer rank = 0;
    public Integer stars = 0;
    public Integer power = 0;
    public Integer count = 0;

    public TierState() {
        super("TierState1");
    }

    public TierState(PacketInputStream inputStream) throws IOException {
        super("TierState1", inputStream);

        // Determine if we have been sent the grunt version and then continue parsing
        if (inputStream.available() == 0) {

            // No version byte, assume V1
            this.setVersion(ProtocolVersion.V1);
        } else {
            int readInt = inputStream.read();

            if (readInt == 42) {
                // Tagged format: three zero bytes must follow before the fields
                if (inputStream.read() == 0 && inputStream.read() == 0 && inputStream.read() == 0) {
                    // Reached only when the three bytes after 42 are all zero. Otherwise nothing
                    // more is read, no exception is thrown, and every field keeps its default.
                    this.setVersion(ProtocolVersion.V1);

                    // Passing true skips the marker check for level, the first field, because the
                    // header bytes have just been consumed.
                    this.readFieldsWithHeader(inputStream, true);
                }
            } else if (readInt == 43) {
                // Field-based format
                this.readFields(inputStream);
            } else {
                // Any first byte other than 42 or 43 ends parsing with an unchecked exception, so
                // callers that catch only IOException will not catch it.
                throw new RuntimeException("Incompatable grunt version '" + readInt + "'");
            }
        }

    }

    /**
     * Reads level, rank, stars, power and count in writeFields's order. Once no bytes remain, or
     * readAction returns RETURN, the remaining fields keep their defaults. count is last, so it
     * has no RETURN branch.
     */
    protected void readFields(PacketInputStream inputStream) throws IOException {
        //Check for remaining fields
        if (inputStream.available() != 0) {
            switch (this.readAction(16, inputStream)) {
            case READ:
                // level is a long on the wire while the other four are ints. The read and write
                // width must match, or every later field shifts.
                this.level = DataStreams.readLong(inputStream);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }

        //Check for remaining fields
        if (inputStream.available() != 0) {
            switch (this.readAction(16, inputStream)) {
            case READ:
                this.rank = DataStreams.readInt(inputStream);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }

        //Check for remaining fields
        if (inputStream.available() != 0) {
            switch (this.readAction(16, inputStream)) {
            case READ:
                this.stars = DataStreams.readInt(inputStream);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }

        //Check for remaining fields
        if (inputStream.available() != 0) {
            switch (this.readAction(16, inputStream)) {
            case READ:
                this.power = DataStreams.readInt(inputStream);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }

        //Check for remaining fields
        if (inputStream.available() != 0) {
            switch (this.readAction(16, inputStream)) {
            case READ:
                this.count = DataStreams.readInt(inputStream);
                break;
            default:
                break;
            }
        }

    }

    /**
     * After the first field, each field is read only if bytes remain and the int before it equals
     * 42. Any other int is consumed and ends parsing, leaving later fields at their defaults.
     */
    protected void readFieldsWithHeader(PacketInputStream inputStream, boolean prevFieldRead) throws IOException {
        if (prevFieldRead || inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
            this.level = DataStreams.readLong(inputStream);

            if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                this.rank = DataStreams.readInt(inputStream);

                if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                    this.stars = DataStreams.readInt(inputStream);

                    if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                        this.power = DataStreams.readInt(inputStream);

                        if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                            this.count = DataStreams.readInt(inputStream);

                        }
                    }
                }
            }
        }
    }

    @Override
    public void writeFields(PacketOutputStream outputStream) throws IOException {
        // Each field is preceded by the byte 16, which readFields passes to readAction.
        outputStream.write(16);
        DataStreams.writeLong(outputStream, this.level);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.rank);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.stars);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.power);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.count);

    }

    @Override
    public void writeDelimited(PacketOutputStream outputStream) throws IOException {
        // The marker is written as a full int, not a byte, matching the readInt checks in
        // readFieldsWithHeader.
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeLong(outputStream, this.level);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.rank);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.stars);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.power);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.count);

    }
}
