package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Message named "TournamentProgression1" with an embedded BaseStat followed by rank and stars. It
 * uses the same two layouts as the other messages: writeFields/readFields and
 * writeDelimited/readFieldsWithHeader.
 */
public class TournamentProgressionState extends Message
{
    public BaseStat progression = new BaseStat();
    public Integer rank = 0;
    public Integer stars = 0;

    public TournamentProgressionState() {
        super("TournamentProgression1");
    }

    public TournamentProgressionState(PacketInputStream inputStream) throws IOException {
        super("TournamentProgression1", inputStream);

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
                    // more is read and progression, rank and stars keep their defaults.
                    this.setVersion(ProtocolVersion.V1);

                    // Passing true skips the marker check for progression, since the header bytes
                    // have just been consumed.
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
     * Reads progression, then rank, then stars, in writeFields's order. rank and stars are read
     * only after the embedded element is finished. Once no bytes remain, later fields keep their
     * defaults.
     */
    protected void readFields(PacketInputStream inputStream) throws IOException {
        //Check for remaining fields
        if (inputStream.available() != 0) {
            switch (this.readAction(16, inputStream)) {
            case READ:
                // Embedded BaseStat element
                inputStream.pushLimit();

                // On READ a new BaseStat replaces the current one. Sub-fields absent from the
                // input therefore keep whatever a new BaseStat starts with, not earlier values.
                this.progression = new BaseStat();

                //Check for remaining fields
                if (inputStream.available() != 0) {
                    switch (this.readAction(16, inputStream)) {
                    case READ:
                        this.progression.id = DataStreams.readLong(inputStream);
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
                        this.progression.level = DataStreams.readInt(inputStream);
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
                        // The long is milliseconds since the epoch, as Date(long) takes and
                        // getTime() returns. For example, 1000 reads back as one second after the
                        // epoch.
                        this.progression.lastUpdated = new Date(DataStreams.readLong(inputStream));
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
                        this.progression.count = DataStreams.readInt(inputStream);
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
                        this.progression.rank = DataStreams.readInt(inputStream);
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
                        this.progression.score = DataStreams.readInt(inputStream);
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
                    }
                }

                // Closes the limit opened by pushLimit above. The six sub-field reads between them
                // must match the six writes between pushLengthPrefix and popLengthPrefix in
                // writeFields.
                inputStream.popLimit();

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
            // stars is last, so it has no RETURN branch.
            default:
                break;
            }
        }

    }

    protected void readFieldsWithHeader(PacketInputStream inputStream, boolean prevFieldRead) throws IOException {
        if (prevFieldRead || inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
            this.progression = new BaseStat();
            // Tagged read of the embedded element and the counterpart of
            // progression.writeDelimited in writeDelimited. Change the two together.
            this.progression.readFieldsOptional(inputStream, false);

            // rank is read only if bytes remain and the next int is 42. A different int is
            // consumed and ends parsing, leaving rank and stars at their defaults.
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
        outputStream.write(16);
        // Embedded BaseStat element
        outputStream.pushLengthPrefix();

        // The BaseStat sub-fields go in the order id, level, lastUpdated, count, rank, score,
        // inside the length prefix opened above.
        outputStream.write(16);
        DataStreams.writeLong(outputStream, this.progression.id);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.progression.level);

        outputStream.write(16);
        // lastUpdated must be non-null here, because getTime() is called on it.
        DataStreams.writeLong(outputStream, this.progression.lastUpdated.getTime());

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.progression.count);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.progression.rank);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.progression.score);

        outputStream.popLengthPrefix();

        // rank and stars come after popLengthPrefix, outside the embedded element.
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.rank);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.stars);

    }

    @Override
    public void writeDelimited(PacketOutputStream outputStream) throws IOException {
        DataStreams.writeInt(outputStream, 42);
        // progression is written by BaseStat itself after its marker, unlike the plain fields.
        this.progression.writeDelimited(outputStream);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.rank);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.stars);

    }
}
