/*
 * Holds three long values and two int values and converts them to and from two layouts. In the
 * tagged layout byte 16 precedes each value, and in the delimited layout an int 42 does. The
 * stream constructor chooses the reader from the first byte, writeFields and writeDelimited
 * produce the matching layouts, and every method uses the order startTime, endTime, duration,
 * rank, score.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class RecentChallenge1 extends Message {

    /**
     * The writers unbox all five of these, so none may be null when writing.
     */
    public Long startTime = 0L;
    public Long endTime = 0L;
    public Long duration = 0L;
    public Integer rank = 0;
    public Integer score = 0;

    public RecentChallenge1() {
        super("RecentChallenge1");
    }

    public RecentChallenge1(PacketInputStream stream) throws IOException {
        super("RecentChallenge1", stream);
        if (stream.available() == 0) {
            setVersion(com.prirevik.net.ProtocolVersion.V1);
            return;
        }
        // 42 followed by three zero bytes selects the delimited format, 43 the tagged format
        int header = stream.read();
        // Only the empty case and the delimited path set version V1; header 43 goes to readFields
        // and leaves the version untouched.
        switch (header) {
            case 42:
                if (stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    setVersion(com.prirevik.net.ProtocolVersion.V1);
                    readFieldsOptional(stream, true);
                    return;
                }
                return;
            case 43:
                readFields(stream);
                return;
            // Any other byte, for example 0, throws a RuntimeException whose message quotes that
            // value.
            default:
                throw new RuntimeException("Incompatable grunt version '" + header + "'");
        }
    }

    /**
     * Each field is read only while input remains and readFieldAction with tag 16 returns READ.
     * RETURN stops and keeps the defaults of the fields not yet reached, and any other result
     * moves on to the next field.
     */
    protected void readFields(PacketInputStream stream) throws IOException {
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    // Longs are read with readLong and ints with readInt, matching the writeLong
                    // and writeInt calls in writeFields; swapping one would shift every later
                    // field.
                    this.startTime = Long.valueOf(DataStreams.readLong(stream));
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.endTime = Long.valueOf(DataStreams.readLong(stream));
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.duration = Long.valueOf(DataStreams.readLong(stream));
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.rank = Integer.valueOf(DataStreams.readInt(stream));
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.score = Integer.valueOf(DataStreams.readInt(stream));
                    break;
            }
        }
    }

    /**
     * Reads each value behind an int 42 marker in a nested chain, so a marker that is absent or
     * not 42 ends the chain. With readAll true, startTime is read without a marker check, as the
     * constructor does after consuming the header.
     */
    protected void readFieldsOptional(PacketInputStream stream, boolean readAll) throws IOException {
        if (readAll || (stream.available() != 0 && DataStreams.readInt(stream) == 42)) {
            this.startTime = Long.valueOf(DataStreams.readLong(stream));
            // The marker check reads an int even on a mismatch, so those bytes are gone when
            // parsing stops.
            if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                this.endTime = Long.valueOf(DataStreams.readLong(stream));
                if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                    this.duration = Long.valueOf(DataStreams.readLong(stream));
                    if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                        this.rank = Integer.valueOf(DataStreams.readInt(stream));
                        if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                            this.score = Integer.valueOf(DataStreams.readInt(stream));
                        }
                    }
                }
            }
        }
    }

    @Override // com.prirevik.net.Message
    public void writeFields(PacketOutputStream stream) throws IOException {
        stream.write(16);
        DataStreams.writeLong(stream, this.startTime.longValue());
        stream.write(16);
        DataStreams.writeLong(stream, this.endTime.longValue());
        stream.write(16);
        DataStreams.writeLong(stream, this.duration.longValue());
        stream.write(16);
        DataStreams.writeInt(stream, this.rank.intValue());
        stream.write(16);
        DataStreams.writeInt(stream, this.score.intValue());
    }

    @Override // com.prirevik.net.Message
    public void writeDelimited(PacketOutputStream stream) throws IOException {
        // Markers and values alternate exactly as readFieldsOptional reads them: int 42,
        // startTime, int 42, endTime, and so on through score.
        DataStreams.writeInt(stream, 42);
        DataStreams.writeLong(stream, this.startTime.longValue());
        DataStreams.writeInt(stream, 42);
        DataStreams.writeLong(stream, this.endTime.longValue());
        DataStreams.writeInt(stream, 42);
        DataStreams.writeLong(stream, this.duration.longValue());
        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.rank.intValue());
        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.score.intValue());
    }
}
