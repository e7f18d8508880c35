/*
 * Holds a list of load-time entries as one message and converts it to and from bytes in two
 * layouts. The stream constructor reads a header byte. 42 starts a legacy layout: three zero
 * padding bytes, an entry count, then each entry decoded by LoadTimeMessage itself through
 * readEntries. 43 starts a tagged layout that readFields decodes column by column. writeFields
 * produces the tagged layout and writeDelimited a marker-prefixed entry sequence. Both readers
 * replace the shared entries list, and both check the count through readEntryCount before
 * allocating it.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LoadTimes extends Message {
    /**
     * Readers replace this with a new list sized to the decoded count, and both writers emit one
     * item per element in list order. It starts empty, so a message built without entries encodes
     * a count of zero.
     */
    public List<LoadTimeMessage> entries;

    public LoadTimes() {
        super("LoadTimes1");
        this.entries = new ArrayList<>(0);
    }

    public LoadTimes(PacketInputStream in) throws IOException {
        super("LoadTimes1", in);
        this.entries = new ArrayList<>(0);
        // An empty body is accepted as version 1 with no entries.
        if (in.available() == 0) {
            setVersion(ProtocolVersion.V1);
            return;
        }
        // The first body byte selects the layout: 42 for the legacy delimited form, 43 for the
        // tagged column form. Any other value aborts construction with an unchecked exception.
        int version = in.read();
        if (version == 42) {
            // the legacy header is followed by three zero bytes
            int pad1 = in.read();
            // A nonzero padding byte ends construction early with no version set and an empty
            // list, rather than raising an error.
            if (pad1 != 0) {
                return;
            }
            int pad2 = in.read();
            if (pad2 != 0) {
                return;
            }
            int pad3 = in.read();
            if (pad3 != 0) {
                return;
            }
            setVersion(ProtocolVersion.V1);
            // Passing true skips the leading 42 marker, so the next int read is the entry count
            // itself.
            readEntries(in, true);
            return;
        }
        if (version == 43) {
            readFields(in);
            return;
        }
        throw new RuntimeException("Incompatable grunt version '" + version + "'");
    }

    // Entries are stored column by column: the count, then one block per field across all entries.
    protected void readFields(PacketInputStream in) throws IOException {
        if (in.available() == 0) {
            return;
        }
        // Only a READ action opens the block; any other result leaves the list empty. pushLimit
        // pairs with the pushLengthPrefix in writeFields, and every return path below pops it
        // again.
        switch (readFieldAction(16, in)) {
            case READ:
                in.pushLimit();
                int num = readEntryCount(in);
                // All entries are created first with their default field values, so each column
                // block can fill them in place. A column that never arrives leaves those defaults.
                this.entries = new ArrayList(num);
                for (int i = 0; i < num; i++) {
                    LoadTimeMessage entry = new LoadTimeMessage();
                    this.entries.add(entry);
                }
                // Each column is optional. If the block runs out or readFieldAction returns
                // RETURN, the remaining columns keep their defaults and the limit is popped before
                // returning. Columns must arrive in writeFields order: key, phase, start time, end
                // time, label, duration.
                if (in.available() != 0) {
                    switch (readFieldAction(16, in)) {
                        case READ:
                            Iterator it = this.entries.iterator();
                            while (it.hasNext()) {
                                LoadTimeMessage entry = (LoadTimeMessage) it.next();
                                entry.key = DataStreams.readString(in);
                            }
                            break;
                        case RETURN:
                            in.popLimit();
                            return;
                    }
                }
                if (in.available() != 0) {
                    switch (readFieldAction(16, in)) {
                        case READ:
                            Iterator it = this.entries.iterator();
                            while (it.hasNext()) {
                                LoadTimeMessage entry = (LoadTimeMessage) it.next();
                                int e = DataStreams.readInt(in);
                                // Out-of-range ordinals fall back to DEFAULT instead of throwing.
                                // For example, e = -1, or e equal to the number of Platform
                                // constants, gives the entry Platform.DEFAULT.
                                entry.phase = (e < 0 || e >= Platform.values().length) ? Platform.DEFAULT : Platform.values()[e];
                            }
                            break;
                        case RETURN:
                            in.popLimit();
                            return;
                    }
                }
                if (in.available() != 0) {
                    switch (readFieldAction(16, in)) {
                        case READ:
                            Iterator it = this.entries.iterator();
                            while (it.hasNext()) {
                                LoadTimeMessage entry = (LoadTimeMessage) it.next();
                                // Each long is milliseconds since the epoch, the same value
                                // writeFields takes from getTime().
                                entry.startTime = new Date(DataStreams.readLong(in));
                            }
                            break;
                        case RETURN:
                            in.popLimit();
                            return;
                    }
                }
                if (in.available() != 0) {
                    switch (readFieldAction(16, in)) {
                        case READ:
                            Iterator it = this.entries.iterator();
                            while (it.hasNext()) {
                                LoadTimeMessage entry = (LoadTimeMessage) it.next();
                                entry.endTime = new Date(DataStreams.readLong(in));
                            }
                            break;
                        case RETURN:
                            in.popLimit();
                            return;
                    }
                }
                if (in.available() != 0) {
                    switch (readFieldAction(16, in)) {
                        case READ:
                            Iterator it = this.entries.iterator();
                            while (it.hasNext()) {
                                LoadTimeMessage entry = (LoadTimeMessage) it.next();
                                entry.label = DataStreams.readString(in);
                            }
                            break;
                        case RETURN:
                            in.popLimit();
                            return;
                    }
                }
                if (in.available() != 0) {
                    switch (readFieldAction(16, in)) {
                        case READ:
                            for (LoadTimeMessage entry : this.entries) {
                                entry.durationMillis = DataStreams.readLong(in);
                            }
                            break;
                        case RETURN:
                            in.popLimit();
                            return;
                    }
                }
                // Reached when all six columns were read or the block ran out; pops the limit
                // pushed above.
                in.popLimit();
        }
    }

    protected void readEntries(PacketInputStream in, boolean optional) throws IOException {
        // With optional false, an int marker of 42 must come first; any other int is consumed and
        // the list is left unchanged. With optional true, no marker is read at all.
        if ((optional || (in.available() != 0 && DataStreams.readInt(in) == 42))) {
            int num = readEntryCount(in);
            this.entries = new ArrayList(num);
            for (int i = 0; i < num; i++) {
                LoadTimeMessage entry = new LoadTimeMessage();
                // Entries decode one after another from the same stream, so they must appear back
                // to back in the order writeDelimited writes them.
                entry.readFieldsOptional(in, false);
                this.entries.add(entry);
            }
        }
    }

    // Every entry takes at least one byte of the remaining input.
    private static int readEntryCount(PacketInputStream in) throws IOException {
        int num = DataStreams.readInt(in);
        // Rejects negative counts and counts larger than the bytes still available. For example, a
        // count of 10 with 6 bytes left throws IOException before a list of that capacity is
        // allocated.
        if (num < 0 || num > in.available()) {
            throw new IOException("Invalid entry count " + num);
        }
        return num;
    }

    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        // Tag 16 opens the block, and the length prefix covers the count and all six columns.
        // pushLengthPrefix must be balanced by the popLengthPrefix at the end.
        out.write(16);
        out.pushLengthPrefix();
        DataStreams.writeInt(out, this.entries.size());
        // Each column is preceded by its own 16 tag, matching one readFieldAction call in
        // readFields.
        out.write(16);
        Iterator keyIt = this.entries.iterator();
        while (keyIt.hasNext()) {
            LoadTimeMessage entry = (LoadTimeMessage) keyIt.next();
            DataStreams.writeString(out, entry.key);
        }
        out.write(16);
        Iterator phaseIt = this.entries.iterator();
        while (phaseIt.hasNext()) {
            LoadTimeMessage entry = (LoadTimeMessage) phaseIt.next();
            // phase, startTime, endTime and durationMillis are dereferenced here and below, so
            // every entry must have them non-null before writing.
            DataStreams.writeInt(out, entry.phase.ordinal());
        }
        out.write(16);
        Iterator startIt = this.entries.iterator();
        while (startIt.hasNext()) {
            LoadTimeMessage entry = (LoadTimeMessage) startIt.next();
            DataStreams.writeLong(out, entry.startTime.getTime());
        }
        out.write(16);
        Iterator endIt = this.entries.iterator();
        while (endIt.hasNext()) {
            LoadTimeMessage entry = (LoadTimeMessage) endIt.next();
            DataStreams.writeLong(out, entry.endTime.getTime());
        }
        out.write(16);
        Iterator labelIt = this.entries.iterator();
        while (labelIt.hasNext()) {
            LoadTimeMessage entry = (LoadTimeMessage) labelIt.next();
            DataStreams.writeString(out, entry.label);
        }
        out.write(16);
        Iterator durationIt = this.entries.iterator();
        while (durationIt.hasNext()) {
            LoadTimeMessage entry = (LoadTimeMessage) durationIt.next();
            DataStreams.writeLong(out, entry.durationMillis.longValue());
        }
        out.popLengthPrefix();
    }

    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        // Writes marker 42, the count and then each entry in its delimited form. This is the
        // layout readEntries reads when optional is false.
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.entries.size());
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            LoadTimeMessage entry = (LoadTimeMessage) it.next();
            entry.writeDelimited(out);
        }
    }
}
