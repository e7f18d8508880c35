/*
 * Holds a single Long id and moves it through the two wire layouts these messages share. The
 * stream constructor reads one leading byte and sends '+' input to readTagged and '*' input
 * followed by three zero bytes to readLegacy. Empty input keeps id at 0 and sets V1. writeFields
 * and writeDelimited write the tagged and marker-delimited forms that those readers take.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ParseAction;
import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;

public class RequestGameStateMessage extends Message {

    public Long         id;

    public RequestGameStateMessage() {
        super("RequestGameState1");
        this.id = 0L;
    }

    public RequestGameStateMessage(PacketInputStream in) throws IOException {
        super("RequestGameState1", in);
        this.id = 0L;
        // Empty input is accepted as a V1 message with the default id.
        if (in.available() == 0)
            setVersion(ProtocolVersion.V1);
        else {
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
                    // Any first byte other than 42 or 43 ends construction with a
                    // RuntimeException.
                    throw new RuntimeException("Incompatable grunt version '"
                            + _grunt_version + "'");
            }
        }
    }

    /**
     * Only a READ action stores the id; otherwise it stays 0.
     */
    protected void readTagged(PacketInputStream in) throws IOException {
        if (in.available() != 0) {
            ParseAction _field_action = readFieldAction(16, in);
            switch (_field_action) {
                case READ:
                    this.id = Long.valueOf(DataStreams.readLong(in));
                    break;
            }
        }
    }

    /**
     * Without the grunt header, a leading int 42 is required before the long; a different marker
     * leaves id at 0.
     */
    protected void readLegacy(PacketInputStream in, boolean a_grunt_header)
            throws IOException {
        if (a_grunt_header || (in.available() != 0 && DataStreams.readInt(in) == 42)) {
            this.id = Long.valueOf(DataStreams.readLong(in));
        }
    }

    /**
     * id must be non-null because longValue() unboxes it.
     */
    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        out.write(16);
        DataStreams.writeLong(out, this.id.longValue());
    }

    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        DataStreams.writeInt(out, 42);
        DataStreams.writeLong(out, this.id.longValue());
    }
}
