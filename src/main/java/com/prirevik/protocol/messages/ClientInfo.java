/*
 * Holds one client's device and install details and writes or reads them in either body layout. An
 * outgoing instance is filled through its public fields and written by Message.write, which calls
 * writeFields for V2 or writeDelimited for V1. An incoming instance comes from the reading
 * constructor, which picks the layout from the body's first byte and then calls the matching
 * reader. Both readers fill the fields in the same fixed order the writers use, and they stop
 * early when the input runs out or a marker or tag does not match. Any field not reached keeps its
 * default.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

/**
 * The device and install details the client sends at start-up (Main.reportDeviceInfo); the server
 * answers with UserInfoUpdate1. saveVersion carries the player's user id (0 for a new player).
 * Fields are written in declaration order in both layouts.
 */
public class ClientInfo extends Message {
    /**
     * Every default here is also what a reader leaves in place for a field it skips or never
     * reaches: 0 for numbers, false for flags, and empty strings.
     */
    public long saveVersion = 0L;
    /**
     * Sent as its ordinal int in both layouts, so the order of the Platform constants is part of
     * the wire format.
     */
    public Platform platform = Platform.DEFAULT;
    public int protocolVersion = 0;
    public String language = "";
    public String country = "";
    public int timezoneOffset = 0;
    public String installSource = "";
    public String referrer = "";
    public String manufacturer = "";
    public String deviceModel = "";
    public String macAddress = "";
    /**
     * The two flags go through DataStreams.writeBoolean and readBoolean, with the same tag or
     * marker in front as any other field.
     */
    public boolean tablet = false;
    public boolean emulator = false;
    public String networkOperator = "";
    public String simOperator = "";
    public String osName = "";
    public String osVersion = "";
    public float layoutWidth = 0f;
    public float layoutHeight = 0f;
    public String deviceId = "";
    public int appVersion = 0;
    public int maxDimension = 0;
    public int minDimension = 0;
    public float scale = 0f;
    public String installerPackage = "";
    public String buildType = "";
    public String campaign = "";
    public String deviceTag = "";
    public long clientTime = 0L;
    public String tag = "";

    /**
     * Outgoing constructor. sequence and responseTo stay 0 until the transport sets them, and the
     * body is written in V2 unless setVersion picks V1.
     */
    public ClientInfo() {
        super("ClientInfo1");
    }

    /**
     * Reading constructor. The superclass has already consumed sequence and responseTo, so the
     * next byte opens the body.
     */
    public ClientInfo(PacketInputStream in) throws IOException {
        super("ClientInfo1", in);
        // An empty body counts as V1 with every field at its default, and no byte is read.
        if (in.available() == 0) {
            setVersion(ProtocolVersion.V1);
        } else {
            // 42 opens the legacy layout and 43 the tagged one; any other first byte throws.
            // Example: a V2 body starts 43, then 16, then the bytes of saveVersion.
            int firstByte = in.read();
            if (firstByte == 42) {
                // The legacy marker is a whole int, so after the byte 42 the other three bytes of
                // that int must be zero before the body counts as V1. readDelimited is then told
                // the first marker is already consumed. The && stops reading at the first nonzero
                // byte; in that case the version stays V2 and no field is read.
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(ProtocolVersion.V1);
                    readDelimited(in, true);
                }
            } else if (firstByte == 43) {
                // The 43 has been consumed, so readFields starts at the first field's tag. The
                // version stays at its V2 default.
                readFields(in);
            } else {
                // A RuntimeException is unchecked, so it leaves the constructor despite the
                // IOException-only signature.
                throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
            }
        }
    }

    // Each field is preceded by the tag 16; reading stops at the end of the input or a RETURN
    protected void readFields(PacketInputStream in) throws IOException {
        // Each block checks available() first, so a body that ends after any field stops cleanly.
        // A tag byte of 16 reads the value, 0 leaves the field at its default and goes on to the
        // next field, and any other byte ends the whole read.
        if (in.available() != 0) {
            // Example: the bytes 0, 16 and then an int 3 leave saveVersion at 0L and set platform
            // to the constant whose ordinal is 3.
            switch (readFieldAction(16, in)) {
                case READ:
                    this.saveVersion = DataStreams.readLong(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // Every field uses the same tag 16, so fields are told apart only by position. A field
        // inserted anywhere but the end would shift how every later field is read.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    // The ordinal is not range-checked. A value of Platform.values().length or
                    // more, or a negative one, throws ArrayIndexOutOfBoundsException here.
                    int ordinal = DataStreams.readInt(in);
                    this.platform = Platform.values()[ordinal];
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.protocolVersion = DataStreams.readInt(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.language = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.country = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // The int fields, from timezoneOffset on, are read with readInt, the same call that wrote
        // them in writeFields.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.timezoneOffset = DataStreams.readInt(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.installSource = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.referrer = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.manufacturer = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.deviceModel = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.macAddress = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // A 0 tag here leaves tablet false; a 16 reads the flag with readBoolean.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.tablet = DataStreams.readBoolean(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.emulator = DataStreams.readBoolean(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.networkOperator = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.simOperator = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.osName = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.osVersion = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // layoutWidth and layoutHeight each have their own tag, so skipping one does not skip the
        // other.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.layoutWidth = DataStreams.readFloat(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.layoutHeight = DataStreams.readFloat(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.deviceId = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.appVersion = DataStreams.readInt(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.maxDimension = DataStreams.readInt(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.minDimension = DataStreams.readInt(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // scale is read as a float, like the two layout sizes above.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.scale = DataStreams.readFloat(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.installerPackage = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.buildType = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.campaign = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.deviceTag = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // clientTime is read as a long, the same way as saveVersion at the start.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.clientTime = DataStreams.readLong(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
        // tag is the last field. Any bytes after it are left unread.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.tag = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }
    }

    // Each field is preceded by a 42 marker; the first one has already been read when first is true
    protected void readDelimited(PacketInputStream in, boolean first) throws IOException {
        // With first false, the opening marker is read here. A missing or non-42 marker ends the
        // read, and later fields keep their defaults.
        if (!first && (in.available() == 0 || DataStreams.readInt(in) != 42)) return;
        // When first is true, saveVersion follows directly the marker the constructor already
        // checked byte by byte.
        this.saveVersion = DataStreams.readLong(in);
        // available() is tested first, so the read never runs past the end. When the marker is not
        // 42, its four bytes are already consumed and the method returns.
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        // Same ordinal lookup as in readFields; it is not checked against the number of Platform
        // constants.
        int ordinal = DataStreams.readInt(in);
        this.platform = Platform.values()[ordinal];
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.protocolVersion = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.language = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.country = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.timezoneOffset = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.installSource = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.referrer = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.manufacturer = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.deviceModel = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.macAddress = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        // The two flags here match writeDelimited's writeBoolean calls; the int marker before each
        // is checked like any other.
        this.tablet = DataStreams.readBoolean(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.emulator = DataStreams.readBoolean(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.networkOperator = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.simOperator = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.osName = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.osVersion = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.layoutWidth = DataStreams.readFloat(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.layoutHeight = DataStreams.readFloat(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.deviceId = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.appVersion = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.maxDimension = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.minDimension = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.scale = DataStreams.readFloat(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.installerPackage = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.buildType = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.campaign = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.deviceTag = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.clientTime = DataStreams.readLong(in);
        // Last marker and last field. Nothing after the tag string is examined.
        if (in.available() == 0 || DataStreams.readInt(in) != 42) return;
        this.tag = DataStreams.readString(in);
    }

    /**
     * Writes every field, each after the tag byte 16, in the order readFields expects. This writer
     * never emits the skip tag 0, so a reader of its output reads every field.
     */
    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        out.write(16);
        DataStreams.writeLong(out, this.saveVersion);
        out.write(16);
        // Writes the ordinal, not the name, so the reader indexes into Platform.values() with it.
        DataStreams.writeInt(out, this.platform.ordinal());
        out.write(16);
        DataStreams.writeInt(out, this.protocolVersion);
        out.write(16);
        DataStreams.writeString(out, this.language);
        out.write(16);
        DataStreams.writeString(out, this.country);
        out.write(16);
        DataStreams.writeInt(out, this.timezoneOffset);
        out.write(16);
        DataStreams.writeString(out, this.installSource);
        out.write(16);
        DataStreams.writeString(out, this.referrer);
        out.write(16);
        DataStreams.writeString(out, this.manufacturer);
        out.write(16);
        DataStreams.writeString(out, this.deviceModel);
        out.write(16);
        DataStreams.writeString(out, this.macAddress);
        out.write(16);
        DataStreams.writeBoolean(out, this.tablet);
        out.write(16);
        DataStreams.writeBoolean(out, this.emulator);
        out.write(16);
        DataStreams.writeString(out, this.networkOperator);
        out.write(16);
        DataStreams.writeString(out, this.simOperator);
        out.write(16);
        DataStreams.writeString(out, this.osName);
        out.write(16);
        DataStreams.writeString(out, this.osVersion);
        out.write(16);
        DataStreams.writeFloat(out, this.layoutWidth);
        out.write(16);
        DataStreams.writeFloat(out, this.layoutHeight);
        out.write(16);
        DataStreams.writeString(out, this.deviceId);
        out.write(16);
        DataStreams.writeInt(out, this.appVersion);
        out.write(16);
        DataStreams.writeInt(out, this.maxDimension);
        out.write(16);
        DataStreams.writeInt(out, this.minDimension);
        out.write(16);
        DataStreams.writeFloat(out, this.scale);
        out.write(16);
        DataStreams.writeString(out, this.installerPackage);
        out.write(16);
        DataStreams.writeString(out, this.buildType);
        out.write(16);
        DataStreams.writeString(out, this.campaign);
        out.write(16);
        DataStreams.writeString(out, this.deviceTag);
        out.write(16);
        DataStreams.writeLong(out, this.clientTime);
        // A field appended after this one leaves existing readers in step, since they stop after
        // tag.
        out.write(16);
        DataStreams.writeString(out, this.tag);
    }

    /**
     * Writes every field after an int marker 42, in the order readDelimited reads them.
     */
    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        // This first marker is the one the reading constructor checks byte by byte to recognise a
        // V1 body.
        DataStreams.writeInt(out, 42);
        DataStreams.writeLong(out, this.saveVersion);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.platform.ordinal());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.protocolVersion);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.language);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.country);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.timezoneOffset);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.installSource);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.referrer);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.manufacturer);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.deviceModel);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.macAddress);
        DataStreams.writeInt(out, 42);
        // The flags follow their markers just as in the tagged writer, only with an int marker in
        // place of the tag byte.
        DataStreams.writeBoolean(out, this.tablet);
        DataStreams.writeInt(out, 42);
        DataStreams.writeBoolean(out, this.emulator);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.networkOperator);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.simOperator);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.osName);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.osVersion);
        DataStreams.writeInt(out, 42);
        DataStreams.writeFloat(out, this.layoutWidth);
        DataStreams.writeInt(out, 42);
        DataStreams.writeFloat(out, this.layoutHeight);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.deviceId);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.appVersion);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.maxDimension);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.minDimension);
        DataStreams.writeInt(out, 42);
        DataStreams.writeFloat(out, this.scale);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.installerPackage);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.buildType);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.campaign);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.deviceTag);
        DataStreams.writeInt(out, 42);
        DataStreams.writeLong(out, this.clientTime);
        // Last marker and field, matching the last check in readDelimited.
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.tag);
    }
}
