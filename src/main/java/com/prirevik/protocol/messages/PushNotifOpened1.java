/*
 * Carries four strings, a Platform and an int count, and converts them to and from two layouts.
 * The stream constructor reads the first byte. A 43 sends the rest to readFields for the tagged
 * layout that writeFields emits, with byte 16 before each value. A 42 plus three zero bytes sends
 * it to readFieldsOptional for the delimited layout that writeDelimited emits, with an int 42
 * before each value. All four methods walk the six fields in the same order: name, platform,
 * clientId, notifId, source, count.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class PushNotifOpened1 extends Message {

    public String name = "";
    /**
     * Stored on the wire as ordinal(), so decoding depends on Platform keeping its constant order.
     */
    public Platform platform = Platform.DEFAULT;
    public String clientId = "";
    public String notifId = "";
    public String source = "";
    /**
     * Boxed, so both writers unbox it and need it non-null.
     */
    public Integer count = 0;

    public PushNotifOpened1() {
        super("PushNotifOpened1");
    }

    public PushNotifOpened1(PacketInputStream stream) throws IOException {
        super("PushNotifOpened1", stream);
        // An empty remainder keeps every default and marks the message V1.
        if (stream.available() == 0) {
            setVersion(com.prirevik.net.ProtocolVersion.V1);
            return;
        }
        // 42 followed by three zero bytes selects the delimited format, 43 the tagged format
        int header = stream.read();
        switch (header) {
            case 42:
                // A 42 not followed by three zero bytes returns with defaults and no version set,
                // and the bytes read during the check are already consumed.
                if (stream.read() == 0 && stream.read() == 0 && stream.read() == 0) {
                    setVersion(com.prirevik.net.ProtocolVersion.V1);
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
     * Reads fields in writeFields order; a field is parsed only while bytes remain and
     * readFieldAction for tag 16 returns READ. RETURN stops at that point, and any other result
     * leaves that field unchanged and goes on to the next.
     */
    protected void readFields(PacketInputStream stream) throws IOException {
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.name = DataStreams.readString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    int ordinal = DataStreams.readInt(stream);
                    // Ordinals outside 0 to values().length - 1 become Platform.DEFAULT; with
                    // three constants, for example, 3 decodes as DEFAULT.
                    this.platform = (ordinal >= 0 && ordinal < Platform.values().length) ? Platform.values()[ordinal] : Platform.DEFAULT;
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.clientId = DataStreams.readString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.notifId = DataStreams.readString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.source = DataStreams.readString(stream);
                    break;
                case RETURN:
                    return;
            }
        }
        // No RETURN case here because count is the last field.
        if (stream.available() != 0) {
            switch (readFieldAction(16, stream)) {
                case READ:
                    this.count = Integer.valueOf(DataStreams.readInt(stream));
                    break;
            }
        }
    }

    protected void readFieldsOptional(PacketInputStream stream, boolean readAll) throws IOException {
        // Each later field needs the previous one to have been read and a following int equal to
        // 42; for example, if the marker before clientId is 0, only name and platform are set and
        // clientId, notifId, source and count keep their defaults.
        if (readAll || (stream.available() != 0 && DataStreams.readInt(stream) == 42)) {
            this.name = DataStreams.readString(stream);
            if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                int ordinal = DataStreams.readInt(stream);
                this.platform = (ordinal < 0 || ordinal >= Platform.values().length) ? Platform.DEFAULT : Platform.values()[ordinal];
                if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                    this.clientId = DataStreams.readString(stream);
                    if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                        this.notifId = DataStreams.readString(stream);
                        if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                            this.source = DataStreams.readString(stream);
                            if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                                this.count = Integer.valueOf(DataStreams.readInt(stream));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Emits tag byte 16 then the value for each field, in the order readFields expects; platform
     * and count must be non-null.
     */
    @Override // com.prirevik.net.Message
    public void writeFields(PacketOutputStream stream) throws IOException {
        stream.write(16);
        DataStreams.writeString(stream, this.name);
        stream.write(16);
        DataStreams.writeInt(stream, this.platform.ordinal());
        stream.write(16);
        DataStreams.writeString(stream, this.clientId);
        stream.write(16);
        DataStreams.writeString(stream, this.notifId);
        stream.write(16);
        DataStreams.writeString(stream, this.source);
        stream.write(16);
        DataStreams.writeInt(stream, this.count.intValue());
    }

    @Override // com.prirevik.net.Message
    public void writeDelimited(PacketOutputStream stream) throws IOException {
        // An int 42 precedes every value, the same marker readFieldsOptional checks before each
        // field after the first.
        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.name);
        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.platform.ordinal());
        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.clientId);
        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.notifId);
        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.source);
        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.count.intValue());
    }
}
