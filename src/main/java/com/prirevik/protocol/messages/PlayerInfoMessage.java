/*
 * Holds a player profile and converts it to and from two wire layouts. The profile has an id, a
 * name, tag strings, a level and a nested RunSequence of run statistics with per-step level, rank
 * and stars. It also has creation and last-login times, a locale, a VIP level and a rank. One
 * header byte after the base constructor picks the layout: '+' runs readFields and '*' plus three
 * zero bytes runs readTagged. Lists travel as an int count followed by the elements, and both
 * readers check every count with readCount before sizing a list.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayerInfoMessage extends com.prirevik.net.Message {

    public Long playerId = 0l;
    public String name = "";
    /**
     * Starts empty with capacity 0; both readers replace it with a new list sized by the validated
     * count.
     */
    public List<String> tags = new ArrayList<String>(0);
    public Integer level = Integer.valueOf(0);
    /**
     * Both readers replace stats with a fresh RunSequence. writeFields unboxes primaryCount,
     * secondaryCount, totalDuration and each step's level, rank and stars, so none of them may be
     * null.
     */
    public RunSequence stats = new RunSequence();
    public Long createdTime = 0l;
    public Long lastLoginTime = 0l;
    public String locale = "";
    public Integer vipLevel = Integer.valueOf(0);
    public Integer rank = Integer.valueOf(0);

    public PlayerInfoMessage() {
        super("PlayerInfo1");
    }

    public PlayerInfoMessage(PacketInputStream dis) throws IOException {
        super("PlayerInfo1", dis);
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
            // Each top-level slot: READ reads the value, RETURN ends parsing with later fields at
            // their defaults, and any other action leaves this one at its default.
            switch (this.readFieldAction(16, dis)) {

                case READ:
                    this.playerId = Long.valueOf(DataStreams.readLong(dis));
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
                    this.name = DataStreams.readString(dis);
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
                    // readCount throws before the list is allocated when the count is negative or
                    // exceeds the bytes left; for example, a count of 3 with 2 bytes remaining
                    // fails.
                    int tags_utf8_strings_count = readCount(dis);
                    this.tags = new ArrayList<String>(tags_utf8_strings_count);
                    for (int i = 0; i < tags_utf8_strings_count; i++) {
                        String arrayVal = DataStreams.readString(dis);
                        this.tags.add(arrayVal);
                    }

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
                    this.level = Integer.valueOf(DataStreams.readInt(dis));
                    break;

                case RETURN:
                    return;

                default:
                    break;
            }
        }
        // The stats slot holds a limited block with four slots: two ints, a nested steps block,
        // then totalDuration; the popLimit at its end returns to the outer body.
        if (dis.available() != 0) {
            switch (this.readFieldAction(16, dis)) {

                case READ:
                    dis.pushLimit();
                    this.stats = new RunSequence();
                    if (dis.available() != 0) {
                        switch (this.readFieldAction(16, dis)) {

                            case READ:
                                this.stats.primaryCount = Integer.valueOf(DataStreams.readInt(dis));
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
                                this.stats.secondaryCount = Integer.valueOf(DataStreams.readInt(dis));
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
                                // the steps are stored column by column: count first, then each field for all steps
                                dis.pushLimit();
                                // Inside the steps limit the count comes first with no 16 before
                                // it, matching writeFields, which writes the count right after its
                                // pushLengthPrefix.
                                int stepsCount = readCount(dis);
                                this.stats.steps = new ArrayList<TrickExecutionState>(stepsCount);
                                // All stepsCount objects exist before any column is read, because
                                // each column loop walks this list in order. A skipped column
                                // leaves that field at TrickExecutionState's own default.
                                for (int i = 0; i < stepsCount; i++) {
                                    TrickExecutionState arrayVal = new TrickExecutionState();
                                    this.stats.steps.add(arrayVal);
                                }

                                if (dis.available() != 0) {
                                    switch (this.readFieldAction(16, dis)) {

                                        case READ:
                                            // Reads exactly one int per step in list order. With a
                                            // count of 2 and a column of 5 then 7, step 0 gets
                                            // level 5 and step 1 gets level 7.
                                            for (TrickExecutionState tmp : this.stats.steps) {
                                                tmp.level = Integer.valueOf(DataStreams.readInt(dis));
                                            }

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
                                            for (TrickExecutionState tmp : this.stats.steps) {
                                                tmp.rank = Integer.valueOf(DataStreams.readInt(dis));
                                            }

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
                                            for (TrickExecutionState tmp : this.stats.steps) {
                                                tmp.stars = Integer.valueOf(DataStreams.readInt(dis));
                                            }

                                            break;

                                        case RETURN:
                                            return;

                                        default:
                                            break;
                                    }
                                }
                                // Closes only the steps limit; the stats limit pushed earlier
                                // stays active for totalDuration.
                                dis.popLimit();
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
                                // totalDuration is read after the steps block has closed but while
                                // the stats limit is still active.
                                this.stats.totalDuration = Long.valueOf(DataStreams.readLong(dis));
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
        if (dis.available() != 0) {
            switch (this.readFieldAction(16, dis)) {

                case READ:
                    this.createdTime = Long.valueOf(DataStreams.readLong(dis));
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
                    this.lastLoginTime = Long.valueOf(DataStreams.readLong(dis));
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
                    this.locale = DataStreams.readString(dis);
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
                    this.vipLevel = Integer.valueOf(DataStreams.readInt(dis));
                    break;

                case RETURN:
                    return;

                default:
                    break;
            }
        }
        if (dis.available() != 0) {
            // rank is the last slot, so it has no RETURN case.
            switch (this.readFieldAction(16, dis)) {

                case READ:
                    this.rank = Integer.valueOf(DataStreams.readInt(dis));
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Reads an int element count and rejects it when it is negative or larger than available().
     * For example, -1, or 10 with 6 bytes left, throws IOException, while 0 is accepted and yields
     * an empty list.
     */
    private static int readCount(PacketInputStream dis) throws IOException {
        int count = DataStreams.readInt(dis);
        if (count < 0 || count > dis.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    protected void readTagged(PacketInputStream dis, boolean dataRead) throws IOException {
        // With dataRead true the constructor has already consumed '*' and three zero bytes, so
        // playerId is read without a 42 check. Each later field needs bytes left and an int 42,
        // and the first miss leaves all remaining fields at their defaults.
        if (dataRead || dis.available() != 0) {
            if (dataRead || DataStreams.readInt(dis) == 42) {
                this.playerId = Long.valueOf(DataStreams.readLong(dis));
                if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                    this.name = DataStreams.readString(dis);
                    if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                        // The tag count is validated with readCount here exactly as in readFields.
                        int tags_utf8_strings_count = readCount(dis);
                        this.tags = new ArrayList<String>(tags_utf8_strings_count);
                        for (int i = 0; i < tags_utf8_strings_count; i++) {
                            String arrayVal = DataStreams.readString(dis);
                            this.tags.add(arrayVal);
                        }

                        if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                            this.level = Integer.valueOf(DataStreams.readInt(dis));
                            if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                                this.stats = new RunSequence();
                                // stats uses the compact form of RunSequence, the counterpart of
                                // stats.writeDelimited in writeDelimited.
                                this.stats.parseFieldsCompact(dis, false);
                                if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                                    this.createdTime = Long.valueOf(DataStreams.readLong(dis));
                                    if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                                        this.lastLoginTime = Long.valueOf(DataStreams.readLong(dis));
                                        if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                                            this.locale = DataStreams.readString(dis);
                                            if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                                                this.vipLevel = Integer.valueOf(DataStreams.readInt(dis));
                                                if (dis.available() != 0 && DataStreams.readInt(dis) == 42) {
                                                    this.rank = Integer.valueOf(DataStreams.readInt(dis));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void writeFields(PacketOutputStream dos) throws IOException {
        // Writes a 16 before each top-level value, matching readFieldAction(16, ...) in
        // readFields; tags go out as their size followed by each string.
        dos.write(16);
        DataStreams.writeLong(dos, this.playerId.longValue());
        dos.write(16);
        DataStreams.writeString(dos, this.name);
        dos.write(16);
        DataStreams.writeInt(dos, this.tags.size());
        for (String tmp : this.tags) {
            DataStreams.writeString(dos, tmp);
        }

        dos.write(16);
        DataStreams.writeInt(dos, this.level.intValue());
        // The stats block is framed by one length prefix and steps by a second one nested inside
        // it. Each popLengthPrefix closes the most recent push, so the pushes and pops must nest
        // as shown for readFields' pushLimit and popLimit to line up.
        dos.write(16);
        {
            dos.pushLengthPrefix();
            dos.write(16);
            {
                DataStreams.writeInt(dos, this.stats.primaryCount.intValue());
            }

            dos.write(16);
            {
                DataStreams.writeInt(dos, this.stats.secondaryCount.intValue());
            }

            dos.write(16);
            {
                dos.pushLengthPrefix();
                DataStreams.writeInt(dos, this.stats.steps.size());
                // Each column gets one 16 and then one int per step; with two steps the level
                // column is 16, the level of step 0, then the level of step 1.
                dos.write(16);
                for (TrickExecutionState tmp : this.stats.steps) {
                    DataStreams.writeInt(dos, tmp.level.intValue());
                }

                dos.write(16);
                for (TrickExecutionState tmp : this.stats.steps) {
                    DataStreams.writeInt(dos, tmp.rank.intValue());
                }

                dos.write(16);
                for (TrickExecutionState tmp : this.stats.steps) {
                    DataStreams.writeInt(dos, tmp.stars.intValue());
                }

                // The steps prefix is closed before totalDuration, so totalDuration lands inside
                // the stats block but outside the steps block.
                dos.popLengthPrefix();
            }

            dos.write(16);
            {
                DataStreams.writeLong(dos, this.stats.totalDuration.longValue());
            }

            dos.popLengthPrefix();
        }

        // Outer fields resume only after the stats prefix is closed.
        dos.write(16);
        DataStreams.writeLong(dos, this.createdTime.longValue());
        dos.write(16);
        DataStreams.writeLong(dos, this.lastLoginTime.longValue());
        dos.write(16);
        DataStreams.writeString(dos, this.locale);
        dos.write(16);
        DataStreams.writeInt(dos, this.vipLevel.intValue());
        dos.write(16);
        DataStreams.writeInt(dos, this.rank.intValue());
    }

    @Override
    public void writeDelimited(PacketOutputStream dos) throws IOException {
        // Writes an int 42 before every field, the first one included. Tags go out as size then
        // strings, as in writeFields, and stats writes its own content between markers.
        DataStreams.writeInt(dos, 42);
        DataStreams.writeLong(dos, this.playerId.longValue());
        DataStreams.writeInt(dos, 42);
        DataStreams.writeString(dos, this.name);
        DataStreams.writeInt(dos, 42);
        DataStreams.writeInt(dos, this.tags.size());
        for (String tmp : this.tags) {
            DataStreams.writeString(dos, tmp);
        }

        DataStreams.writeInt(dos, 42);
        DataStreams.writeInt(dos, this.level.intValue());
        DataStreams.writeInt(dos, 42);
        this.stats.writeDelimited(dos);
        DataStreams.writeInt(dos, 42);
        DataStreams.writeLong(dos, this.createdTime.longValue());
        DataStreams.writeInt(dos, 42);
        DataStreams.writeLong(dos, this.lastLoginTime.longValue());
        DataStreams.writeInt(dos, 42);
        DataStreams.writeString(dos, this.locale);
        DataStreams.writeInt(dos, 42);
        DataStreams.writeInt(dos, this.vipLevel.intValue());
        DataStreams.writeInt(dos, 42);
        DataStreams.writeInt(dos, this.rank.intValue());

    }

}
