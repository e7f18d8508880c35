/*
 * Holds a performance report, made up of a nested BaseStat (id, level, last-update time, count,
 * rank and score) followed by lag, crash and memory counts and a device model string, and converts
 * it to and from two wire layouts. One header byte after the base constructor picks the layout:
 * '+' runs readFields and '*' plus three zero bytes runs readTagged. In the field layout the
 * BaseStat travels inside a length prefix and is read back between pushLimit and popLimit. In the
 * delimited layout BaseStat serializes itself through writeDelimited and is parsed by
 * readFieldsOptional.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;
import java.util.Date;

public class PerfReportMessage extends com.prirevik.net.Message {

    /**
     * Both readers replace metrics with a fresh BaseStat, so BaseStat values missing from the
     * stream take BaseStat's own defaults rather than values from an earlier object.
     */
    public BaseStat metrics = new BaseStat();
    public Integer lagCount = Integer.valueOf(0);
    public Integer crashCount = Integer.valueOf(0);
    public Integer memoryMb = Integer.valueOf(0);
    public String deviceModel = "";

    public PerfReportMessage() {
        super("PerfReport1");
    }

    public PerfReportMessage(PacketInputStream dis) throws IOException {
        super("PerfReport1", dis);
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
                // Header bytes other than 42 and 43 abort construction with a RuntimeException.
                throw new RuntimeException("Incompatable grunt version '" + id + "'");
            }
            else {
                this.readFields(dis);
            }
        }
    }

    protected void readFields(PacketInputStream dis) throws IOException {
        if (dis.available() != 0) {
            // The first slot is the BaseStat block: on READ a new BaseStat is built and its six
            // values are read slot by slot, then popLimit returns to the outer body before
            // lagCount is read.
            switch (this.readFieldAction(16, dis)) {

                case READ:
                    // Pairs with the pushLengthPrefix in writeFields; the popLimit below must run
                    // before any outer field is read.
                    dis.pushLimit();
                    this.metrics = new BaseStat();
                    if (dis.available() != 0) {
                        switch (this.readFieldAction(16, dis)) {

                            case READ:
                                // Each BaseStat slot follows the outer rule: READ fills it, RETURN
                                // ends the whole readFields call, and any other action keeps the
                                // BaseStat default.
                                this.metrics.id = DataStreams.readLong(dis);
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
                                this.metrics.level = Integer.valueOf(DataStreams.readInt(dis));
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
                                // lastUpdated arrives as epoch milliseconds, the counterpart of
                                // getTime() in writeFields.
                                this.metrics.lastUpdated = new Date(DataStreams.readLong(dis));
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
                                this.metrics.count = Integer.valueOf(DataStreams.readInt(dis));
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
                                this.metrics.rank = Integer.valueOf(DataStreams.readInt(dis));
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
                                this.metrics.score = Integer.valueOf(DataStreams.readInt(dis));
                                break;

                            case RETURN:
                                return;

                            default:
                                break;
                        }
                    }
                    dis.popLimit();
                    break;

                case RETURN:
                    return;

                default:
                    break;
            }
        }
        // lagCount, crashCount and memoryMb are each read with readInt and boxed; a skipped slot
        // leaves the value at 0.
        if (dis.available() != 0) {
            switch (this.readFieldAction(16, dis)) {

                case READ:
                    this.lagCount = Integer.valueOf(DataStreams.readInt(dis));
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
                    this.crashCount = Integer.valueOf(DataStreams.readInt(dis));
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
                    this.memoryMb = Integer.valueOf(DataStreams.readInt(dis));
                    break;

                case RETURN:
                    return;

                default:
                    break;
            }
        }
        if (dis.available() != 0) {
            // deviceModel is the last slot, so it has no RETURN case.
            switch (this.readFieldAction(16, dis)) {

                case READ:
                    this.deviceModel = DataStreams.readString(dis);
                    break;

                default:
                    break;
            }
        }
    }

    protected void readTagged(PacketInputStream dis, boolean dataRead) throws IOException {
        // With dataRead true the constructor has already consumed '*' and three zero bytes, so
        // BaseStat parsing starts at once through readFieldsOptional, the reader paired with
        // metrics.writeDelimited. Each later field needs bytes left and an int 42. For example, a
        // stream that ends after crashCount leaves memoryMb at 0 and deviceModel empty.
        if (dataRead || dis.available() != 0) {
            if (dataRead || DataStreams.readInt(dis) == 42) {
                this.metrics = new BaseStat();
                this.metrics.readFieldsOptional(dis, false);
                if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                    this.lagCount = Integer.valueOf(DataStreams.readInt(dis));
                    if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                        this.crashCount = Integer.valueOf(DataStreams.readInt(dis));
                        if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                            this.memoryMb = Integer.valueOf(DataStreams.readInt(dis));
                            if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                                this.deviceModel = DataStreams.readString(dis);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void writeFields(PacketOutputStream dos) throws IOException {
        // Writes a 16, the BaseStat's six values with their own 16s inside a length prefix, then
        // the four outer values, each behind a 16. Every boxed field is unboxed here, so none may
        // be null.
        dos.write(16);
        // The prefix opened here is closed by popLengthPrefix after score and frames the block
        // that readFields bounds with pushLimit.
        dos.pushLengthPrefix();
        dos.write(16);
        DataStreams.writeLong(dos, this.metrics.id.longValue());
        dos.write(16);
        DataStreams.writeInt(dos, this.metrics.level.intValue());
        dos.write(16);
        DataStreams.writeLong(dos, this.metrics.lastUpdated.getTime());
        dos.write(16);
        DataStreams.writeInt(dos, this.metrics.count.intValue());
        dos.write(16);
        DataStreams.writeInt(dos, this.metrics.rank.intValue());
        dos.write(16);
        DataStreams.writeInt(dos, this.metrics.score.intValue());
        dos.popLengthPrefix();
        // Outer fields resume only after the BaseStat prefix is closed.
        dos.write(16);
        DataStreams.writeInt(dos, this.lagCount.intValue());
        dos.write(16);
        DataStreams.writeInt(dos, this.crashCount.intValue());
        dos.write(16);
        DataStreams.writeInt(dos, this.memoryMb.intValue());
        dos.write(16);
        DataStreams.writeString(dos, this.deviceModel);
    }

    @Override
    public void writeDelimited(PacketOutputStream dos) throws IOException {
        // Writes an int 42 before every field, the first one included, and lets BaseStat write its
        // own content between markers; readTagged consumes this layout.
        DataStreams.writeInt(dos, 42);
        this.metrics.writeDelimited(dos);
        DataStreams.writeInt(dos, 42);
        DataStreams.writeInt(dos, this.lagCount.intValue());
        DataStreams.writeInt(dos, 42);
        DataStreams.writeInt(dos, this.crashCount.intValue());
        DataStreams.writeInt(dos, 42);
        DataStreams.writeInt(dos, this.memoryMb.intValue());
        DataStreams.writeInt(dos, 42);
        DataStreams.writeString(dos, this.deviceModel);

    }
}
