/*
 * Carries a list of StageData runs and converts it to and from packet streams in two layouts,
 * chosen by the marker byte the stream constructor reads after the Message header. The per-run
 * layout starts with 42: writeDelimited writes the marker, a count and each run in turn, and
 * readRuns reads a count and lets each StageData parse itself. The column layout, read by readBody
 * after a 43 and produced by writeFields, holds a run count and then one tagged column per field
 * across all runs. Readers replace runs, and readers and writers must keep the same field order.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.ParseAction;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunsMessage extends Message {

    /**
     * An empty default lets writeFields and writeDelimited run on a new message and write a count
     * of zero.
     */
    public List<StageData> runs = new ArrayList<StageData>(0);

    /**
     * Builds a message to be filled in before writing; each StageData added to runs needs a
     * non-null header, header.lastUpdated, keyframes, tags and aliases, because writeFields
     * dereferences all of them.
     */
    public RunsMessage() {
        super("Runs1");

    }

    /**
     * Parses a message from a stream the superclass has already read the header from; the byte
     * that follows decides which reader fills runs, and IOExceptions from those readers propagate
     * to the caller.
     */
    public RunsMessage(PacketInputStream in) throws IOException {
        super("Runs1", in);
        // A body with no bytes left is taken as V1 with no runs, so runs stays the empty list from
        // its initializer.
        if (in.available() == 0) {
            setVersion(ProtocolVersion.V1);
        } else {
            // The first byte after the message header selects the layout. 42 starts the per-run V1
            // form written by writeDelimited, and 43 starts the tagged column form read by
            // readBody.
            int nextTag = in.read();
            if (nextTag == 42) {
                // A 42 followed by three zero bytes marks the V1 layout
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(ProtocolVersion.V1);
                } else {
                    // If any of the three bytes after 42 is non-zero, parsing stops here with runs
                    // empty and no version set; the && chain stops at the first non-zero byte, so
                    // 42, 0, 5 consumes three bytes and leaves the rest unread.
                    return;
                }

                // The marker bytes were consumed above, so passing true makes readRuns skip its
                // own marker check and go straight to the run count.
                readRuns(in, true);
            } else if (nextTag == 43) {
                // This path sets no version here, so whatever the superclass set stays in place.
                readBody(in);
            } else {
                // Any other first byte, for example 7, raises an unchecked RuntimeException rather
                // than an IOException, so a caller catching only IOException will not catch it.
                throw new RuntimeException("Incompatable grunt version '" + nextTag + "'");
            }
        }
    }

    // Each field is preceded by a tag: READ reads it, SKIP leaves it out, RETURN stops reading.
    protected void readBody(PacketInputStream in) throws IOException {
        // A missing count tag, or one whose action is not READ, ends parsing before any limit is
        // pushed, so runs keeps its previous contents and no popLimit is owed.
        if (in.available() == 0 || readAction(16, in) != ParseAction.READ) return;

        // Bounds reads to the length prefix written by pushLengthPrefix in writeFields. It is
        // released by the popLimit at the end of this method.
        in.pushLimit();

        // The run count comes before any per-run data. Every later column must hold exactly this
        // many values and be read in the same order writeFields writes them.
        int length = checkLength(DataStreams.readInt(in), in);
        // Every run is created empty up front so each later column can fill one field across the
        // whole list; the capacity is the count checkLength has already bounded by the remaining
        // bytes.
        runs = new ArrayList<StageData>(length);
        for (int i = 0; i < length; i++) {
            StageData aStageData = new StageData();
            runs.add(aStageData);
        }

        // Header group: a nested block matching the inner pushLengthPrefix in writeFields, whose
        // own tags carry id, level, lastUpdated, count, rank and score in that order.
        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    in.pushLimit();

                    // Each run gets a new BaseStat before any header column is read, since the
                    // loops below assign straight into aStageData.header.
                    for (StageData aStageData : runs) {
                        aStageData.header = new BaseStat();
                    }

                    if (in.available() != 0) {
                        switch (readAction(16, in)) {
                            case READ:
                                for (StageData aStageData : runs) {
                                    // Each header column holds one value per run in list order;
                                    // with three runs the id column is three longs, the first
                                    // belonging to runs.get(0).
                                    aStageData.header.id = DataStreams.readLong(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (readAction(16, in)) {
                            case READ:
                                for (StageData aStageData : runs) {
                                    aStageData.header.level = DataStreams.readInt(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (readAction(16, in)) {
                            case READ:
                                for (StageData aStageData : runs) {
                                    // The value is a long of milliseconds since the epoch, the
                                    // same number writeFields takes from Date.getTime, rebuilt
                                    // here with new Date(long).
                                    aStageData.header.lastUpdated = new Date(DataStreams.readLong(in));
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (readAction(16, in)) {
                            case READ:
                                for (StageData aStageData : runs) {
                                    aStageData.header.count = DataStreams.readInt(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (readAction(16, in)) {
                            case READ:
                                for (StageData aStageData : runs) {
                                    aStageData.header.rank = DataStreams.readInt(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (readAction(16, in)) {
                            case READ:
                                for (StageData aStageData : runs) {
                                    aStageData.header.score = DataStreams.readInt(in);
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // Releases the header group limit so the following run-level columns are read
                    // against the outer limit again.
                    in.popLimit();
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // Run-level columns follow, each with its own tag and one value per run, in the order
        // writeFields writes them: level, name, stars, then the keyframes group.
        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.level = DataStreams.readInt(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.name = DataStreams.readString(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.stars = DataStreams.readInt(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // Keyframes group: another nested block holding a count for every run first, then one
        // column per PassInfo field that walks all keyframes of run 0, then run 1, and so on.
        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    in.pushLimit();

                    // All counts come before any keyframe data, so every run's list is sized and
                    // filled with empty PassInfo objects first; with counts 2 and 1 the label
                    // column then holds three strings, two for run 0 and one for run 1.
                    for (StageData aStageData : runs) {
                        // Each keyframe count is checked against the bytes still available, so a
                        // negative or oversized count ends parsing with an IOException.
                        int listLength = checkLength(DataStreams.readInt(in), in);
                        aStageData.keyframes = new ArrayList<PassInfo>(listLength);
                        for (int i = 0; i < listLength; i++) {
                            PassInfo aPassInfo = new PassInfo();
                            aStageData.keyframes.add(aPassInfo);
                        }
                    }

                    if (in.available() != 0) {
                        switch (readAction(16, in)) {
                            case READ:
                                for (StageData aStageData : runs) {
                                    for (PassInfo aPassInfo : aStageData.keyframes) {
                                        aPassInfo.label = DataStreams.readString(in);
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (readAction(16, in)) {
                            case READ:
                                for (StageData aStageData : runs) {
                                    for (PassInfo aPassInfo : aStageData.keyframes) {
                                        aPassInfo.source = DataStreams.readString(in);
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (readAction(16, in)) {
                            case READ:
                                for (StageData aStageData : runs) {
                                    for (PassInfo aPassInfo : aStageData.keyframes) {
                                        aPassInfo.startValue = DataStreams.readFloat(in);
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (readAction(16, in)) {
                            case READ:
                                for (StageData aStageData : runs) {
                                    for (PassInfo aPassInfo : aStageData.keyframes) {
                                        aPassInfo.endValue = DataStreams.readFloat(in);
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    if (in.available() != 0) {
                        switch (readAction(16, in)) {
                            case READ:
                                for (StageData aStageData : runs) {
                                    for (PassInfo aPassInfo : aStageData.keyframes) {
                                        aPassInfo.delta = DataStreams.readFloat(in);
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }

                    // Releases the keyframes limit before the remaining run-level columns are
                    // read.
                    in.popLimit();
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // The columns from cost through height use the same one-value-per-run layout as level and
        // name above.
        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.cost = DataStreams.readInt(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.rank = DataStreams.readInt(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.icon = DataStreams.readString(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.locked = DataStreams.readBoolean(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.iconPath = DataStreams.readString(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.description = DataStreams.readString(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.tier = DataStreams.readInt(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.slot = DataStreams.readInt(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.width = DataStreams.readInt(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        aStageData.height = DataStreams.readInt(in);
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // Unlike keyframes, tags are stored run by run, each count followed at once by its
        // strings, so runs with tags [a, b] and [] give 2, a, b, 0.
        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        int listLength = checkLength(DataStreams.readInt(in), in);
                        aStageData.tags = new ArrayList<String>(listLength);
                        for (int i = 0; i < listLength; i++) {
                            String listEntry = DataStreams.readString(in);
                            aStageData.tags.add(listEntry);
                        }
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // aliases use the same interleaved count-then-strings layout as tags and are the last
        // column inside the outer limit.
        if (in.available() != 0) {
            switch (readAction(16, in)) {
                case READ:
                    for (StageData aStageData : runs) {
                        int listLength = checkLength(DataStreams.readInt(in), in);
                        aStageData.aliases = new ArrayList<String>(listLength);
                        for (int i = 0; i < listLength; i++) {
                            String listEntry = DataStreams.readString(in);
                            aStageData.aliases.add(listEntry);
                        }
                    }
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // Releases the outer limit pushed after the run count; it is reached only when parsing
        // gets to the end without any tag returning RETURN.
        in.popLimit();
    }

    /**
     * Accepts a list count only when it lies between zero and the bytes still available, so -1, or
     * 5 with 3 bytes left, throws IOException; callers then use the value directly as an ArrayList
     * capacity and loop bound.
     */
    private static int checkLength(int length, PacketInputStream in) throws IOException {
        if (length < 0 || length > in.available()) {
            throw new IOException("Invalid list length " + length);
        }
        return length;
    }

    /**
     * Reads the per-run layout: a count checked by checkLength, then one StageData per entry. With
     * isOptional false it first needs bytes left and an int equal to 42, and any other int is
     * consumed with runs left unchanged; with isOptional true both checks are skipped because the
     * caller has read the marker.
     */
    protected void readRuns(PacketInputStream in, boolean isOptional) throws IOException {
        if (isOptional || in.available() != 0) {
            if (isOptional || DataStreams.readInt(in) == 42) {
                int listLength = checkLength(DataStreams.readInt(in), in);
                runs = new ArrayList<StageData>(listLength);
                for (int i = 0; i < listLength; i++) {
                    StageData listEntry = new StageData();
                    // Entries parse themselves from the stream one after another, so they are
                    // rebuilt in list order and an exception from one entry stops the loop.
                    listEntry.readFieldsWithTag(in, false);
                    runs.add(listEntry);
                }
            }
        }
    }

    /**
     * Writes the column layout readBody reads, putting the tag byte 16 before each field and
     * wrapping the whole body, the header group and the keyframes group in length prefixes; the
     * column order here must match readBody exactly.
     */
    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        out.write(16);

        // Opens the outer prefix that readBody bounds with its first pushLimit; it stays open
        // until after the aliases column.
        out.pushLengthPrefix();

        // The run count goes first so readBody can create every run before any column arrives.
        DataStreams.writeInt(out, runs.size());

        out.write(16);

        // Inner prefix for the header group, whose six columns must stay in the order id, level,
        // lastUpdated, count, rank, score.
        out.pushLengthPrefix();

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeLong(out, aStageData.header.id);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.header.level);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            // Written as milliseconds from getTime, so a null lastUpdated throws
            // NullPointerException here.
            DataStreams.writeLong(out, aStageData.header.lastUpdated.getTime());
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.header.count);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.header.rank);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.header.score);
        }

        // Closes the header group, matching the popLimit readBody makes after the score column.
        out.popLengthPrefix();

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.level);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeString(out, aStageData.name);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.stars);
        }

        out.write(16);

        // Prefix for the keyframes group, which puts every run's keyframe count ahead of any
        // PassInfo field.
        out.pushLengthPrefix();

        for (StageData aStageData : runs) {
            // Only the counts are written here; the PassInfo values follow column by column,
            // flattened across runs in list order.
            DataStreams.writeInt(out, aStageData.keyframes.size());
        }

        out.write(16);

        for (StageData aStageData : runs) {
            for (PassInfo aPassInfo : aStageData.keyframes) {
                DataStreams.writeString(out, aPassInfo.label);
            }
        }

        out.write(16);

        for (StageData aStageData : runs) {
            for (PassInfo aPassInfo : aStageData.keyframes) {
                DataStreams.writeString(out, aPassInfo.source);
            }
        }

        out.write(16);

        for (StageData aStageData : runs) {
            for (PassInfo aPassInfo : aStageData.keyframes) {
                DataStreams.writeFloat(out, aPassInfo.startValue);
            }
        }

        out.write(16);

        for (StageData aStageData : runs) {
            for (PassInfo aPassInfo : aStageData.keyframes) {
                DataStreams.writeFloat(out, aPassInfo.endValue);
            }
        }

        out.write(16);

        for (StageData aStageData : runs) {
            for (PassInfo aPassInfo : aStageData.keyframes) {
                DataStreams.writeFloat(out, aPassInfo.delta);
            }
        }

        // Closes the keyframes group, matching the popLimit readBody makes after the delta column.
        out.popLengthPrefix();

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.cost);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.rank);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeString(out, aStageData.icon);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeBoolean(out, aStageData.locked);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeString(out, aStageData.iconPath);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeString(out, aStageData.description);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.tier);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.slot);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.width);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.height);
        }

        out.write(16);

        for (StageData aStageData : runs) {
            // tags and aliases are written per run as a count followed by its strings, not column
            // by column like keyframes.
            DataStreams.writeInt(out, aStageData.tags.size());

            for (String listEntry : aStageData.tags) {
                DataStreams.writeString(out, listEntry);
            }
        }

        out.write(16);

        for (StageData aStageData : runs) {
            DataStreams.writeInt(out, aStageData.aliases.size());

            for (String listEntry : aStageData.aliases) {
                DataStreams.writeString(out, listEntry);
            }
        }

        // Closes the outer prefix opened at the start of writeFields.
        out.popLengthPrefix();

    }

    /**
     * Writes the per-run layout: the int 42 that readRuns compares against, the run count, then
     * each StageData writing itself; an empty runs list gives only the marker and a zero count.
     */
    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        DataStreams.writeInt(out, 42);

        DataStreams.writeInt(out, runs.size());

        // Runs are written in list order, the same order in which readRuns adds them back.
        for (StageData aStageData : runs) {
            aStageData.writeDelimited(out);
        }

    }

}
