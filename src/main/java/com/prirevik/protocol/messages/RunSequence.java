/*
 * Defines a message holding two integer counts, a list of TrickExecutionState steps and a long
 * duration, and converts it to and from two wire layouts. The stream constructor reads the first
 * byte to pick a layout: 43 leads to the tagged layout parsed by parseFields, and 42 followed by
 * three zero bytes leads to the marker layout parsed by parseFieldsCompact. writeFields produces
 * the tagged layout, storing the step attributes as columns inside a length-prefixed block.
 * writeDelimited produces the marker layout, where each step writes itself. Both parsers can stop
 * partway, and any field not yet read keeps its zero or empty default.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RunSequence extends Message {

    /**
     * Both constructors set these to zero or an empty list, so the writers, which unbox them, have
     * values even when a stream leaves a field out.
     */
    public Integer primaryCount;
    public Integer secondaryCount;
    public List<TrickExecutionState> steps;
    public Long totalDuration;

    public RunSequence() {
        super("RunSequence1");
        primaryCount = Integer.valueOf(0);
        secondaryCount = Integer.valueOf(0);
        steps = new ArrayList(0);
        totalDuration = Long.valueOf(0L);
    }

    public RunSequence(PacketInputStream in) throws IOException {
        super("RunSequence1", in);
        primaryCount = Integer.valueOf(0);
        secondaryCount = Integer.valueOf(0);
        steps = new ArrayList(0);
        totalDuration = Long.valueOf(0L);
        // An empty body sets version V1 and keeps every default.
        if (in.available() == 0) {
            setVersion(ProtocolVersion.V1);
        } else {
            // A single leading byte selects the layout. Any value other than 42 or 43 throws, so
            // an unknown layout is never parsed.
            int i = in.read();
            if (i == 42) {
                // compact format: marker followed by three zero bytes
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(ProtocolVersion.V1);
                    // True tells parseFieldsCompact that the leading marker was already consumed
                    // here. If any of the three bytes is not zero, nothing is parsed and the
                    // defaults remain.
                    parseFieldsCompact(in, true);
                }
            } else if (i == 43) {
                parseFields(in);
            } else {
                throw new RuntimeException("Incompatable grunt version '" + i + "'");
            }
        }
    }

    /**
     * Reads the fields in the fixed order primary, secondary, steps, duration. Before each field,
     * readFieldAction(16, in) decides the outcome: READ loads the value, RETURN stops parsing, and
     * any other result leaves that field unread.
     */
    protected void parseFields(PacketInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
            case READ:
                primaryCount = Integer.valueOf(DataStreams.readInt(in));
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
                secondaryCount = Integer.valueOf(DataStreams.readInt(in));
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
                // pushLimit pairs with the writer's pushLengthPrefix, so reads inside the step
                // block stay within its length. popLimit then restores the outer bound.
                in.pushLimit();
                // The count is written first, so the steps are created empty here. The three
                // column sections that follow fill them in.
                int i = readCount(in);
                steps = new ArrayList(i);
                for (int j = 0; j < i; j++) {
                    TrickExecutionState step = new TrickExecutionState();
                    steps.add(step);
                }

                if (in.available() != 0) {
                    switch (readFieldAction(16, in)) {
                    case READ:
                        List<TrickExecutionState> _steps = steps;
                        TrickExecutionState step;
                        // Reads one int per step, in list order, into level. For example, with two
                        // steps and the ints 3 and 5, the first step gets level 3 and the second
                        // gets level 5.
                        for (Iterator<TrickExecutionState> iterator = _steps.iterator(); iterator.hasNext(); step.level = Integer.valueOf(DataStreams.readInt(in))) {
                            step = (TrickExecutionState) iterator.next();
                        }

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
                        List<TrickExecutionState> _steps = steps;
                        TrickExecutionState step;
                        for (Iterator<TrickExecutionState> iterator = _steps.iterator(); iterator.hasNext(); step.rank = Integer.valueOf(DataStreams.readInt(in))) {
                            step = (TrickExecutionState) iterator.next();
                        }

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
                        List<TrickExecutionState> _steps = steps;
                        TrickExecutionState step;
                        for (Iterator<TrickExecutionState> iterator = _steps.iterator(); iterator.hasNext(); step.stars = Integer.valueOf(DataStreams.readInt(in))) {
                            step = (TrickExecutionState) iterator.next();
                        }

                        break;

                    case RETURN:
                        return;

                    default:
                        break;
                    }
                }
                in.popLimit();
                break;

            case RETURN:
                return;

            default:
                break;
            }
        }
        // Duration is the last field, so there is nothing after it to skip and no RETURN case is
        // needed.
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
            case READ:
                totalDuration = Long.valueOf(DataStreams.readLong(in));
                break;

            default:
                break;
            }
        }
    }

    /**
     * Parses the marker layout, where each value follows an int marker that must equal 42.
     * headerRead false means the first marker is read from the stream here. A wrong marker or an
     * exhausted stream returns at once, leaving later fields at their defaults.
     */
    protected void parseFieldsCompact(PacketInputStream in, boolean headerRead) throws IOException {
        if (!headerRead && in.available() == 0) {
            return;
        }
        if (!headerRead) {
            int primaryMarker = DataStreams.readInt(in);
            if (primaryMarker != 42) {
                return;
            }
        }
        // Unlike the later fields, primaryCount is read without first checking that bytes remain.
        primaryCount = Integer.valueOf(DataStreams.readInt(in));
        if (in.available() == 0) {
            return;
        }
        int secondaryMarker = DataStreams.readInt(in);
        if (secondaryMarker != 42) {
            return;
        }
        secondaryCount = Integer.valueOf(DataStreams.readInt(in));
        if (in.available() == 0) {
            return;
        }
        int stepsMarker = DataStreams.readInt(in);
        if (stepsMarker != 42) {
            return;
        }
        int count = readCount(in);
        steps = new ArrayList(count);
        int index = 0;
        // Each step reads its own fields, so the steps appear one after another in this layout
        // rather than as columns.
        do {
            if (index >= count) {
                break;
            }
            TrickExecutionState step = new TrickExecutionState();
            // False makes each step read its own leading marker, which its writeDelimited
            // writes.
            step.readFieldsWithHeader(in, false);
            steps.add(step);
            index++;
        } while (true);
        if (in.available() == 0) {
            return;
        }
        int durationMarker = DataStreams.readInt(in);
        if (durationMarker != 42) {
            return;
        } else {
            totalDuration = Long.valueOf(DataStreams.readLong(in));
            return;
        }
    }

    /**
     * Rejects a negative count, or a count larger than the bytes left, before any list is sized.
     * For example, a count of 10 with 6 bytes remaining throws an IOException.
     */
    private static int readCount(PacketInputStream in) throws IOException {
        int count = DataStreams.readInt(in);
        if (count < 0 || count > in.available()) {
            throw new IOException("Invalid element count " + count);
        }
        return count;
    }

    /**
     * Writes tag 16 before each field and before each step column, in the same order parseFields
     * expects.
     */
    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        out.write(16);
        DataStreams.writeInt(out, primaryCount.intValue());
        out.write(16);
        DataStreams.writeInt(out, secondaryCount.intValue());
        out.write(16);
        // Opens the length prefix that bounds the step block. It is closed by popLengthPrefix
        // after the stars column.
        out.pushLengthPrefix();
        DataStreams.writeInt(out, steps.size());
        // Writes three columns, each listing every step in list order. For example, steps (level
        // 3, rank 1, stars 0) and (level 5, rank 2, stars 4) produce the count 2, then tag, 3, 5,
        // then tag, 1, 2, then tag, 0, 4.
        out.write(16);
        Iterator<TrickExecutionState> levelIterator = steps.iterator();
        while (levelIterator.hasNext()) {
            TrickExecutionState step = (TrickExecutionState) levelIterator.next();
            DataStreams.writeInt(out, step.level.intValue());
        }
        out.write(16);
        Iterator<TrickExecutionState> rankIterator = steps.iterator();
        while (rankIterator.hasNext()) {
            TrickExecutionState step = (TrickExecutionState) rankIterator.next();
            DataStreams.writeInt(out, step.rank.intValue());
        }
        out.write(16);
        Iterator<TrickExecutionState> starsIterator = steps.iterator();
        while (starsIterator.hasNext()) {
            TrickExecutionState step = (TrickExecutionState) starsIterator.next();
            DataStreams.writeInt(out, step.stars.intValue());
        }
        out.popLengthPrefix();
        out.write(16);
        DataStreams.writeLong(out, totalDuration.longValue());
    }

    /**
     * Writes an int marker of 42 before each field. parseFieldsCompact checks for exactly these
     * markers.
     */
    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, primaryCount.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, secondaryCount.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, steps.size());
        TrickExecutionState step;
        // Each step writes its own leading marker and fields, which readFieldsWithHeader(in,
        // false) reads back.
        for (Iterator<TrickExecutionState> iterator = steps.iterator(); iterator.hasNext(); step.writeDelimited(out)) {
            step = (TrickExecutionState) iterator.next();
        }

        DataStreams.writeInt(out, 42);
        DataStreams.writeLong(out, totalDuration.longValue());
    }
}
