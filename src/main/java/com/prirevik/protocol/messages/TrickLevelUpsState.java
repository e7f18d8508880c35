/*
 * Decodes and encodes a message that carries one embedded progression stat plus six scalar fields,
 * in either of two wire layouts. The stream constructor picks the layout from one leading byte: 42
 * followed by three zero bytes goes to readFieldsWithHeader, 43 goes to readFields, an empty
 * stream leaves every field at its default, and any other byte throws. writeFields puts a one-byte
 * tag 16 before each value and wraps the stat's six sub-fields in a length prefix. writeDelimited
 * puts an int 42 before each value and lets the stat write itself. Both readers stop early when
 * the stream runs out or a marker check ends the chain, so a short message decodes as its leading
 * fields with the rest defaulted.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Message named "TrickLevelUps1" with an embedded BaseStat followed by six fields: rank, stars,
 * power, active, count and unlocked. writeFields pairs with readFields and writeDelimited with
 * readFieldsWithHeader. All four methods must keep the same field order.
 */
public class TrickLevelUpsState extends Message
{
    /**
     * Starts as a fresh BaseStat, and both readers assign a new instance before filling it. A
     * partial decode therefore leaves unread sub-fields at BaseStat's own defaults, not at values
     * from the old object.
     */
    public BaseStat progression = new BaseStat();
    /**
     * These defaults are what a receiver sees for fields the stream ends before. For example, a
     * readFields message carrying only progression and rank leaves stars, power and count at 0,
     * and active and unlocked false.
     */
    public Integer rank = 0;
    public Integer stars = 0;
    public Integer power = 0;
    public Boolean active = false;
    public Integer count = 0;
    public Boolean unlocked = false;

    public TrickLevelUpsState() {
        super("TrickLevelUps1");
    }

    /**
     * The superclass constructor is given the name and the stream first. After that, the single
     * layout byte, plus three zero bytes for layout 42, is the only header this class checks.
     */
    public TrickLevelUpsState(PacketInputStream inputStream) throws IOException {
        super("TrickLevelUps1", inputStream);

        // Determine if we have been sent the grunt version and then continue parsing
        if (inputStream.available() == 0) {

            // No version byte, assume V1
            this.setVersion(ProtocolVersion.V1);
        } else {
            // Only one byte is read here. For 42 the && chain below reads up to three more and
            // stops at the first nonzero byte; in that case the version is not set and all fields
            // keep their defaults.
            int readInt = inputStream.read();

            // 42 selects the layout read by readFieldsWithHeader. 43 selects the tag-16 layout
            // read by readFields, and that branch does not call setVersion.
            if (readInt == 42) {
                // Tagged format: three zero bytes must follow before the fields
                if (inputStream.read() == 0 && inputStream.read() == 0 && inputStream.read() == 0) {
                    this.setVersion(ProtocolVersion.V1);

                    // Passing true tells readFieldsWithHeader that the first marker is already
                    // consumed, so it reads progression at once instead of reading another int
                    // first.
                    this.readFieldsWithHeader(inputStream, true);
                }
            } else if (readInt == 43) {
                // Field-based format
                this.readFields(inputStream);
            } else {
                // Any other first byte aborts construction. For example, 44 produces the message
                // "Incompatable grunt version '44'".
                throw new RuntimeException("Incompatable grunt version '" + readInt + "'");
            }
        }

    }

    /**
     * Reads progression, rank, stars, power, active, count and unlocked in writeFields's order.
     * Once no bytes remain, or readAction returns RETURN, the later fields keep their defaults.
     */
    protected void readFields(PacketInputStream inputStream) throws IOException {
        //Check for remaining fields
        if (inputStream.available() != 0) {
            // The tag 16 passed here is the byte writeFields puts before each value. READ decodes
            // the value, RETURN ends the whole method, and any other result moves on to the next
            // field without assigning this one.
            switch (this.readAction(16, inputStream)) {
            case READ:
                // Embedded BaseStat element
                inputStream.pushLimit();

                this.progression = new BaseStat();

                //Check for remaining fields
                if (inputStream.available() != 0) {
                    switch (this.readAction(16, inputStream)) {
                    case READ:
                        // Each sub-field's read width must match its write in writeFields: a long
                        // for id, an int for level. A mismatch shifts every value that follows.
                        this.progression.id = DataStreams.readLong(inputStream);
                        break;
                    case RETURN:
                        // A RETURN here leaves readFields itself, not just the embedded element,
                        // so none of rank through unlocked is read after it.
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
                        // The long is taken as milliseconds, the inverse of getTime in
                        // writeFields. For example, a written 1500 becomes new Date(1500).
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
                // must match the six writes inside the length prefix in writeFields.
                inputStream.popLimit();

                // Only after this break does reading go on to rank, so the outer fields are always
                // read after the whole embedded element.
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
                // active and unlocked use readBoolean to match writeBoolean in writeFields. Each
                // field's read method must match its write method, because the boolean and int
                // encodings can differ in size.
                this.active = DataStreams.readBoolean(inputStream);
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
            case RETURN:
                return;
            default:
                break;
            }
        }

        //Check for remaining fields
        if (inputStream.available() != 0) {
            // unlocked is the last field, so there is no RETURN case here. Any result other than
            // READ leaves it false.
            switch (this.readAction(16, inputStream)) {
            case READ:
                this.unlocked = DataStreams.readBoolean(inputStream);
                break;
            default:
                break;
            }
        }

    }

    /**
     * Each field is preceded by an int that must equal 42. An empty stream or any other value ends
     * the nested chain and leaves the remaining fields at their defaults. The marker int is
     * consumed even when it does not match.
     */
    protected void readFieldsWithHeader(PacketInputStream inputStream, boolean prevFieldRead) throws IOException {
        // When prevFieldRead is false the first marker is read here. Because of short-circuit
        // evaluation, no int is read once available() is 0.
        if (prevFieldRead || inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
            this.progression = new BaseStat();
            // Tagged read of the embedded element and the counterpart of
            // progression.writeDelimited in writeDelimited. Change the two together.
            this.progression.readFieldsOptional(inputStream, false);

            // For example, if the int after progression is 7, it is consumed, rank stays 0, and
            // stars through unlocked are never read.
            if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                this.rank = DataStreams.readInt(inputStream);

                if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                    this.stars = DataStreams.readInt(inputStream);

                    if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                        this.power = DataStreams.readInt(inputStream);

                        if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                            this.active = DataStreams.readBoolean(inputStream);

                            if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                                this.count = DataStreams.readInt(inputStream);

                                if (inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42) {
                                    this.unlocked = DataStreams.readBoolean(inputStream);

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void writeFields(PacketOutputStream outputStream) throws IOException {
        // The outer tag comes before the length prefix, matching readFields, which calls
        // readAction before pushLimit.
        outputStream.write(16);
        // Embedded BaseStat element
        outputStream.pushLengthPrefix();

        outputStream.write(16);
        DataStreams.writeLong(outputStream, this.progression.id);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.progression.level);

        outputStream.write(16);
        // getTime is called here, so progression.lastUpdated must be non-null when this method
        // runs.
        DataStreams.writeLong(outputStream, this.progression.lastUpdated.getTime());

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.progression.count);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.progression.rank);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.progression.score);

        outputStream.popLengthPrefix();

        // Outer fields resume after popLengthPrefix in the order readFields expects: rank, stars,
        // power, active, count, unlocked.
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.rank);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.stars);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.power);

        outputStream.write(16);
        DataStreams.writeBoolean(outputStream, this.active);

        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.count);

        outputStream.write(16);
        DataStreams.writeBoolean(outputStream, this.unlocked);

    }

    @Override
    public void writeDelimited(PacketOutputStream outputStream) throws IOException {
        // Markers in this layout are full ints rather than the one-byte tag, and the embedded
        // element is written without a length prefix. The nested reads in readFieldsWithHeader
        // depend on this exact sequence of seven markers and values.
        DataStreams.writeInt(outputStream, 42);
        this.progression.writeDelimited(outputStream);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.rank);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.stars);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.power);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeBoolean(outputStream, this.active);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.count);

        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeBoolean(outputStream, this.unlocked);

    }
}
