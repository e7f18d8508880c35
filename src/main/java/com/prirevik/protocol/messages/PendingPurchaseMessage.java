/*
 * Carries a pending purchase's receipt text with its purchase and expiry times, and converts it to
 * and from two wire layouts. After the base constructor runs, the stream constructor reads one
 * header byte. '+' selects readFields, where each value sits behind a readFieldAction check on 16.
 * '*' followed by three zero bytes selects readTagged, where each value is preceded by an int 42.
 * writeFields and writeDelimited emit those same two layouts, so each writer's field order must
 * match its reader, and any field left unread keeps its default.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;
import java.util.Date;

public class PendingPurchaseMessage extends com.prirevik.net.Message {

    public String receipt = "";
    /**
     * Both times default to epoch 0 ms; the writers send getTime(), so an unset time goes out as
     * 0.
     */
    public Date purchaseTime = new Date(0l);
    public Date expireTime = new Date(0l);

    public PendingPurchaseMessage() {
        super("PendingPurchase1");
    }

    public PendingPurchaseMessage(PacketInputStream dis) throws IOException {
        super("PendingPurchase1", dis);
        // An empty body is accepted as V1 with every field at its default.
        if (dis.available() == 0) {
            this.setVersion(ProtocolVersion.V1);
        }
        else {
            int id = dis.read();
            if (id == 42) { // '*'
                if (dis.read() == 0 && dis.read() == 0 && dis.read() == 0) {
                    this.setVersion(ProtocolVersion.V1);
                    this.readTagged(dis, true);
                }
            }
            else if (id != 43) { // '+'
                // Any header byte other than 42 or 43 aborts construction; for example, 44
                // produces the message with '44' in it.
                throw new RuntimeException("Incompatable grunt version '" + id + "'");
            }
            else {
                this.readFields(dis);
            }
        }
    }

    protected void readFields(PacketInputStream dis) throws IOException {
        if (dis.available() != 0) {
            // READ parses the value; RETURN stops parsing so later fields keep their defaults; any
            // other action leaves just this slot at its default.
            switch (this.readFieldAction(16, dis)) {

                case READ:
                    this.receipt = DataStreams.readString(dis);
                    break;

                case RETURN:
                    return;

                default:
                    break;
            }
        }
        if (dis.available() != 0) {
            switch (this.readFieldAction(16, dis)) {

                case READ:
                    this.purchaseTime = new Date(DataStreams.readLong(dis));
                    break;

                case RETURN:
                    return;

                default:
                    break;
            }
        }
        if (dis.available() != 0) {
            // As the last field it needs no RETURN case, since stopping and skipping end the same
            // way here.
            switch (this.readFieldAction(16, dis)) {

                case READ:
                    this.expireTime = new Date(DataStreams.readLong(dis));
                    break;

                default:
                    break;
            }
        }
    }

    protected void readTagged(PacketInputStream dis, boolean dataRead) throws IOException {
        // The constructor passes dataRead true after consuming '*' and three zero bytes, so the
        // receipt is read without a 42 check. Each later field needs bytes left and an int equal
        // to 42; the first miss ends the chain, and that readInt has already consumed its bytes.
        if (dataRead || dis.available() != 0) {
            if (dataRead || DataStreams.readInt(dis) == 42) {
                this.receipt = DataStreams.readString(dis);
                if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                    this.purchaseTime = new Date(DataStreams.readLong(dis));
                    if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                        this.expireTime = new Date(DataStreams.readLong(dis));
                    }
                }
            }
        }
    }

    @Override
    public void writeFields(PacketOutputStream dos) throws IOException {
        // Writes a 16 before each value, matching the readFieldAction(16, ...) checks in
        // readFields slot for slot.
        dos.write(16);
        DataStreams.writeString(dos, this.receipt);
        dos.write(16);
        DataStreams.writeLong(dos, this.purchaseTime.getTime());
        dos.write(16);
        DataStreams.writeLong(dos, this.expireTime.getTime());
    }

    @Override
    public void writeDelimited(PacketOutputStream dos) throws IOException {
        // Writes an int 42 before every field, the first one included; readTagged checks these
        // markers.
        DataStreams.writeInt(dos, 42);
        DataStreams.writeString(dos, this.receipt);
        DataStreams.writeInt(dos, 42);
        DataStreams.writeLong(dos, this.purchaseTime.getTime());
        DataStreams.writeInt(dos, 42);
        DataStreams.writeLong(dos, this.expireTime.getTime());
    }
}
