/*
 * Carries a nested BaseStat record followed by three strings, and converts it to and from two wire
 * layouts. The stream constructor reads one header byte to pick a layout. In the tagged layout,
 * read by readFields and written by writeFields, byte 16 precedes every field and the BaseStat
 * values sit inside a length-prefixed block. In the delimited layout, read by readFieldsOptional
 * and written by writeDelimited, an int 42 precedes every field. Readers and writers visit the
 * fields in the same order: data, promptText, responseText, extraText.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

public class PromptResponse1 extends Message {

    /**
     * Either reader swaps in a new BaseStat before filling it, so stat values absent from the
     * input keep whatever a fresh BaseStat starts with.
     */
    public BaseStat data = new BaseStat();
    /**
     * The three strings start empty and keep that value when the input ends before they are
     * reached.
     */
    public String promptText = "";
    public String responseText = "";
    public String extraText = "";

    public PromptResponse1() {
        super("PromptResponse1");
    }

    public PromptResponse1(PacketInputStream stream) throws IOException {
        super("PromptResponse1", stream);
        // With nothing left to read, every field keeps its default and the message is marked V1.
        if (stream.available() == 0) {
            setVersion(com.prirevik.net.ProtocolVersion.V1);
            return;
        }
        // 42 followed by three zero bytes selects the delimited format, 43 the tagged format
        int header = stream.read();
        // Only the empty case and the delimited path set version V1; the tagged path leaves the
        // version untouched, and any other byte, say 7, throws with a message quoting 7.
        switch (header) {
            case 42:
                // The three bytes are read one at a time and && stops at the first non-zero one;
                // in that case the constructor returns with defaults and no version set, and the
                // bytes read are already consumed.
                if (stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    setVersion(com.prirevik.net.ProtocolVersion.V1);
                    // readAll is true so the first field is read without an int marker check, the
                    // header having already been consumed.
                    readFieldsOptional(stream, true);
                    return;
                }
                return;
            case 43:
                readFields(stream);
                return;
            default:
                throw new RuntimeException("Incompatable grunt version '" + header + "'");
        }
    }

    /**
     * Parses the tagged layout: a field is read only while bytes remain and readFieldAction, given
     * tag 16, returns READ. RETURN ends parsing and leaves later fields at their current values,
     * while any other result leaves that field unchanged and goes on to the next check.
     */
    protected void readFields(PacketInputStream stream) throws IOException {
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    // The BaseStat values are read between pushLimit and popLimit, matching the
                    // pushLengthPrefix and popLengthPrefix pair that writeFields puts around them.
                    stream.pushLimit();
                    this.data = new BaseStat();
                    if (stream.available() != 0) {
                        switch (readFieldAction(16, stream)) {
                            case READ:
                                // Inside the block the order is id, level, lastUpdated, count,
                                // rank, score, the same order writeFields uses.
                                this.data.id = Long.valueOf(DataStreams.readLong(stream));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (readFieldAction(16, stream)) {
                            case READ:
                                this.data.level = Integer.valueOf(DataStreams.readInt(stream));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (readFieldAction(16, stream)) {
                            case READ:
                                // lastUpdated travels as epoch milliseconds from Date.getTime, so
                                // a stored 1000 becomes a Date one second after the epoch.
                                this.data.lastUpdated = new Date(DataStreams.readLong(stream));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (readFieldAction(16, stream)) {
                            case READ:
                                this.data.count = Integer.valueOf(DataStreams.readInt(stream));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (readFieldAction(16, stream)) {
                            case READ:
                                this.data.rank = Integer.valueOf(DataStreams.readInt(stream));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    if (stream.available() != 0) {
                        switch (readFieldAction(16, stream)) {
                            case READ:
                                this.data.score = Integer.valueOf(DataStreams.readInt(stream));
                                break;
                            case RETURN:
                                return;
                        }
                    }
                    // Reached only when none of the six inner checks returned RETURN.
                    stream.popLimit();
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.promptText = DataStreams.readString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.responseText = DataStreams.readString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            // No RETURN case is needed here because extraText is the last field.
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.extraText = DataStreams.readString(stream);
                    break;
            }
        }
    }

    /**
     * Parses the delimited layout as a nested chain: each field is read only if an int equal to 42
     * comes first, and the first absent or different marker stops parsing, so later fields keep
     * their values. The marker int is consumed even when it does not match.
     */
    protected void readFieldsOptional(PacketInputStream stream, boolean readAll) throws IOException {
        if (readAll || (stream.available() != 0 && DataStreams.readInt(stream) == 42)) {
            this.data = new BaseStat();
            // Called with readAll false, so the skip of the leading marker check applies only at
            // this outer level.
            this.data.readFieldsOptional(stream, false);
            if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                this.promptText = DataStreams.readString(stream);
                if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                    this.responseText = DataStreams.readString(stream);
                    if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                        this.extraText = DataStreams.readString(stream);
                    }
                }
            }
        }
    }

    @Override // com.prirevik.net.Message
    public void writeFields(PacketOutputStream stream) throws IOException {
        // Each value is written as tag byte 16 followed by the value, in the order readFields
        // reads them back.
        stream.write(16);
        // Every BaseStat value below is unboxed or dereferenced, so id, level, lastUpdated, count,
        // rank and score must all be non-null or a NullPointerException is thrown.
        stream.pushLengthPrefix();
        stream.write(16);
        DataStreams.writeLong(stream, this.data.id.longValue());
        stream.write(16);
        DataStreams.writeInt(stream, this.data.level.intValue());
        stream.write(16);
        DataStreams.writeLong(stream, this.data.lastUpdated.getTime());
        stream.write(16);
        DataStreams.writeInt(stream, this.data.count.intValue());
        stream.write(16);
        DataStreams.writeInt(stream, this.data.rank.intValue());
        stream.write(16);
        DataStreams.writeInt(stream, this.data.score.intValue());
        stream.popLengthPrefix();
        stream.write(16);
        DataStreams.writeString(stream, this.promptText);
        stream.write(16);
        DataStreams.writeString(stream, this.responseText);
        stream.write(16);
        DataStreams.writeString(stream, this.extraText);
    }

    @Override // com.prirevik.net.Message
    public void writeDelimited(PacketOutputStream stream) throws IOException {
        // An int 42 goes before every field, with data written through its own writeDelimited, in
        // the order readFieldsOptional expects.
        DataStreams.writeInt(stream, 42);
        this.data.writeDelimited(stream);
        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.promptText);
        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.responseText);
        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.extraText);
    }
}
