/*
 * Carries one ad click (an id, a Platform, a timestamp and a referrer) and converts it to and from
 * two wire layouts. Reading starts in the stream constructor, which takes one leading byte and
 * hands the rest to readTagged for '+' or to readLegacy for '*' followed by three zero bytes. An
 * empty stream keeps every default and marks the message V1. writeFields emits the tagged sequence
 * that readTagged walks, and writeDelimited emits the '*'-marked sequence that readLegacy checks.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ParseAction;
import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;
import java.util.Date;

public class AdClickMessage extends Message {

    public String       clickId;
    /**
     * Sent as its ordinal, so reordering the Platform constants changes what already encoded
     * values decode to.
     */
    public Platform     clickType;
    /**
     * Sent as getTime() milliseconds; the default Date(0L) is the epoch, so an unset time reads
     * back as the epoch.
     */
    public Date         clickTime;
    public String       referrer;

    public AdClickMessage() {
        super("AdClick1");
        this.clickId = "";
        this.clickType = Platform.DEFAULT;
        this.clickTime = new Date(0L);
        this.referrer = "";
    }

    /**
     * Fields are reset before parsing so that anything the input omits, or a RETURN cuts short,
     * keeps its default. An unknown first byte throws RuntimeException, not IOException.
     */
    public AdClickMessage(PacketInputStream in) throws IOException {
        super("AdClick1", in);
        this.clickId = "";
        this.clickType = Platform.DEFAULT;
        this.clickTime = new Date(0L);
        this.referrer = "";
        if (in.available() == 0)
            setVersion(ProtocolVersion.V1);
        else {
            // Only one byte is consumed here; 42 is '*' and 43 is '+' in ASCII.
            int _grunt_version = in.read();
            switch (_grunt_version) {
                case 42:
                    // legacy format: '*' followed by three zero bytes
                    if ((in.read() != 0) || (in.read() != 0) || (in.read() != 0))
                        break;
                    setVersion(ProtocolVersion.V1);
                    readLegacy(in, true);
                    break;
                case 43:
                    readTagged(in);
                    break;
                default:
                    throw new RuntimeException("Incompatable grunt version '"
                            + _grunt_version + "'");
            }
        }
    }

    /**
     * Reads clickId, clickType, clickTime and referrer in that fixed order, each only while input
     * remains. A RETURN stops parsing, so input holding only clickId leaves the other three at
     * their defaults.
     */
    protected void readTagged(PacketInputStream in) throws IOException {
        if (in.available() != 0) {
            ParseAction _field_action = readFieldAction(16, in);
            switch (_field_action) {
                case READ:
                    this.clickId = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0) {
            ParseAction _field_action = readFieldAction(16, in);
            switch (_field_action) {
                case READ: {
                    int id = DataStreams.readInt(in);
                    // An ordinal outside the Platform range falls back to DEFAULT instead of
                    // throwing; with three constants, for example, both 3 and -1 give DEFAULT.
                    this.clickType = (id >= 0 && id < Platform.values().length) ? Platform
                            .values()[id] : Platform.DEFAULT;
                    break;
                }
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0) {
            ParseAction _field_action = readFieldAction(16, in);
            switch (_field_action) {
                case READ:
                    this.clickTime = new Date(DataStreams.readLong(in));
                    break;
                case RETURN:
                    return;
            }
        }
        if (in.available() != 0) {
            ParseAction _field_action = readFieldAction(16, in);
            switch (_field_action) {
                case READ:
                    this.referrer = DataStreams.readString(in);
                    break;
            }
        }
    }

    /**
     * Every field after clickId must be preceded by an int 42. If input ends or a marker differs,
     * reading stops and the later fields keep their defaults.
     */
    protected void readLegacy(PacketInputStream in, boolean a_grunt_header)
            throws IOException {
        // with the grunt header already consumed, the first '*' marker is not read again
        if (a_grunt_header || (in.available() != 0 && DataStreams.readInt(in) == 42)) {
            this.clickId = DataStreams.readString(in);
            if (in.available() != 0)
                if (DataStreams.readInt(in) == 42) {
                    int id = DataStreams.readInt(in);
                    this.clickType = (id >= 0 && id < Platform.values().length) ? Platform
                            .values()[id] : Platform.DEFAULT;
                    if (in.available() != 0)
                        if (DataStreams.readInt(in) == 42) {
                            this.clickTime = new Date(
                                                      DataStreams.readLong(in));
                            if (in.available() != 0)
                                if (DataStreams.readInt(in) == 42)
                                    this.referrer = DataStreams
                                            .readString(in);
                        }
                }
        }
    }

    /**
     * Each field is the byte 16 followed by its value. clickType and clickTime must be non-null
     * because ordinal() and getTime() are called on them.
     */
    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        out.write(16);
        DataStreams.writeString(out, this.clickId);
        out.write(16);
        DataStreams.writeInt(out, this.clickType.ordinal());
        out.write(16);
        DataStreams.writeLong(out, this.clickTime.getTime());
        out.write(16);
        DataStreams.writeString(out, this.referrer);
    }

    /**
     * An int 42 goes before every field; the leading one is the marker readLegacy reads when
     * a_grunt_header is false.
     */
    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.clickId);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.clickType.ordinal());
        DataStreams.writeInt(out, 42);
        DataStreams.writeLong(out, this.clickTime.getTime());
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.referrer);
    }
}
