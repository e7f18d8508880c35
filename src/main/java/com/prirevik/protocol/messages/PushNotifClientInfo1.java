/*
 * Holds a client name and a Platform value and converts them to and from a tagged layout, with
 * byte 16 before each field, and a delimited layout, with an int 42 before each field. The stream
 * constructor picks the reader from the first byte, and writeFields and writeDelimited produce the
 * matching layouts.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

public class PushNotifClientInfo1 extends Message {

    public String name = "";
    /**
     * Sent as its enum ordinal, so reordering the Platform constants changes what existing
     * payloads decode to.
     */
    public Platform platform = Platform.DEFAULT;

    public PushNotifClientInfo1() {
        super("PushNotifClientInfo1");
    }

    public PushNotifClientInfo1(PacketInputStream stream) throws IOException {
        super("PushNotifClientInfo1", stream);
        if (stream.available() == 0) {
            setVersion(com.prirevik.net.ProtocolVersion.V1);
            return;
        }
        // 42 followed by three zero bytes selects the delimited format, 43 the tagged format
        int header = stream.read();
        switch (header) {
            case 42:
                // If any of the three bytes is non-zero, the constructor returns leaving both
                // fields at their defaults and no version set.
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
     * Reads name then platform, each only while bytes remain and readFieldAction with tag 16
     * returns READ; RETURN after name leaves platform at its default.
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
                    // An out-of-range ordinal, such as -1 or one equal to the number of Platform
                    // constants, falls back to Platform.DEFAULT instead of throwing.
                    this.platform = (ordinal >= 0 && ordinal < Platform.values().length) ? Platform.values()[ordinal] : Platform.DEFAULT;
                    break;
            }
        }
    }

    protected void readFieldsOptional(PacketInputStream stream, boolean readAll) throws IOException {
        // The marker int is consumed even when it is not 42, and a mismatch ends parsing.
        if (readAll || (stream.available() != 0 && DataStreams.readInt(stream) == 42)) {
            this.name = DataStreams.readString(stream);
            if (stream.available() != 0 && DataStreams.readInt(stream) == 42) {
                int ordinal = DataStreams.readInt(stream);
                // Same bounds check as readFields, written in the inverted form.
                this.platform = (ordinal < 0 || ordinal >= Platform.values().length) ? Platform.DEFAULT : Platform.values()[ordinal];
            }
        }
    }

    @Override // com.prirevik.net.Message
    public void writeFields(PacketOutputStream stream) throws IOException {
        stream.write(16);
        DataStreams.writeString(stream, this.name);
        stream.write(16);
        // Calling ordinal() requires platform to be non-null.
        DataStreams.writeInt(stream, this.platform.ordinal());
    }

    @Override // com.prirevik.net.Message
    public void writeDelimited(PacketOutputStream stream) throws IOException {
        DataStreams.writeInt(stream, 42);
        DataStreams.writeString(stream, this.name);
        DataStreams.writeInt(stream, 42);
        DataStreams.writeInt(stream, this.platform.ordinal());
    }
}
