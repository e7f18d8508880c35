package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

/**
 * Message named "TrickExecution1" with three int fields: level, rank and stars. It uses the same
 * two layouts: writeFields/readFields and writeDelimited/readFieldsWithHeader.
 */
public class TrickExecutionState extends Message
{
    public Integer level = 0;
    public Integer rank = 0;
    public Integer stars = 0;

    public TrickExecutionState() {
        super("TrickExecution1");
    }

    public TrickExecutionState(PacketInputStream inputStream) throws IOException {
        super("TrickExecution1", inputStream);

        // Determine if we have been sent the grunt version and then continue parsing
        if (inputStream.available() == 0) {

            // No version byte, assume V1
            this.setVersion(ProtocolVersion.V1);
        } else {
            int readInt = inputStream.read();

            if (readInt == 42) {
                // Tagged format: three zero bytes must follow before the fields
                if (inputStream.read() == 0 && inputStream.read() == 0 && inputStream.read() == 0) {
                    // Reached only when the three bytes after 42 are all zero. Otherwise no field
                    // is read and all three stay 0.
                    this.setVersion(ProtocolVersion.V1);

                    // Passing true skips the marker check for level, since the header bytes have
                    // just been consumed.
                    this.readFieldsWithHeader(inputStream, true);
                }
            } else if (readInt == 43) {
                // Field-based format
                this.readFields(inputStream);
            } else {
                // Any first byte other than 42 or 43 throws an unchecked exception, not an
                // IOException.
                throw new RuntimeException("Incompatable grunt version '" + readInt + "'");
            }
        }

    }

    /**
     * Reads level, rank and stars in writeFields's order. Once no bytes remain, or readAction
     * returns RETURN, the rest stay 0. stars has no RETURN branch.
     */
    protected void readFields(PacketInputStream inputStream) throws IOException {
        //Check for remaining fields
        if (inputStream.available() != 0) {
            switch (this.readAction(16, inputStream)) {
            case READ:
                this.level = DataStreams.readInt(inputStream);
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
            default:
                break;
            }
        }

    }

    protected void readFieldsWithHeader(PacketInputStream inputStream, boolean prevFieldRead) throws IOException {
        // After level, each field needs remaining bytes and a preceding int equal to 42. Any other
        // int is consumed and stops parsing.
        if (prevFieldRead || inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
            this.level = DataStreams.readInt(inputStream);

            if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                this.rank = DataStreams.readInt(inputStream);

                if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                    this.stars = DataStreams.readInt(inputStream);

                }
            }
        }
    }

    @Override
    public void writeFields(PacketOutputStream outputStream) throws IOException {
        // The byte 16 before each field is what readFields passes to readAction.
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.level);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.rank);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.stars);

    }

    @Override
    public void writeDelimited(PacketOutputStream outputStream) throws IOException {
        // The marker is a full int, matching the readInt checks in readFieldsWithHeader.
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.level);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.rank);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.stars);

    }
}
