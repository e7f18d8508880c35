/*
 * Encodes a list of ErrorReport objects in two layouts, chosen by the first byte as in
 * ErrorReport. readFields and writeFields store the list column by column inside one
 * length-prefixed block. The block holds the count, then every report's text, every category and
 * every timestamp, and last the details maps as all sizes, all keys, all values. readPrefixed and
 * writeDelimited instead write 42 and the count, then each report through ErrorReport's own
 * prefixed methods. Within each layout the writer and the reader must keep the same order, because
 * the tagged form has no boundaries between reports.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ParseAction;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * List of ErrorReport messages. The tagged layout stores the reports by column, while the prefixed
 * layout writes each report whole through ErrorReport.writeDelimited.
 */
public class ErrorReportList extends Message {

    public List<ErrorReport> reports;

    public ErrorReportList() {
        super("ErrorReports1");
        this.reports = new ArrayList<ErrorReport>(0);
    }

    /**
     * Decodes a received list. An empty stream yields an empty list marked V1.
     */
    public ErrorReportList(PacketInputStream in) throws IOException {
        super("ErrorReports1", in);
        this.reports = new ArrayList<ErrorReport>(0);

        if (in.available() == 0) {
            setVersion(ProtocolVersion.V1);
            return;
        }

        int marker = in.read();
        if (marker == '*') {
            // '*' and three zero bytes select the field-prefixed layout
            if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                setVersion(ProtocolVersion.V1);
                readPrefixed(in, true);
            }
        } else if (marker == '+') {
            // '+' selects the tagged layout
            readFields(in);
        } else {
            // Any other first byte aborts with an unchecked exception.
            throw new RuntimeException("Incompatable grunt version '" + marker + "'");
        }
    }

    // The reports are stored column by column: each field of every report in turn.
    protected void readFields(PacketInputStream in) throws IOException {
        if (in.available() != 0) {
            ParseAction __action_reports = readAction(16, in);
            switch (__action_reports) {
                case RETURN: {
                    return;
                }
                case READ: {
                    // The whole list was written inside one length prefix, so it is read between
                    // pushLimit and popLimit. The count comes first, with no tag byte before it.
                    in.pushLimit();
                    // readSize rejects negative counts and counts larger than the remaining bytes
                    // before the list is allocated.
                    int $size = readSize(in);
                    this.reports = new ArrayList<ErrorReport>($size);

                    // All reports are created up front with ErrorReport's defaults, so a column
                    // missing from the stream leaves that field at its default in every report.
                    for (int $i = 0; $i < $size; $i++) {
                        ErrorReport $value = new ErrorReport();
                        this.reports.add($value);
                    }
                    if (in.available() != 0) {
                        ParseAction action = readAction(16, in);
                        switch (action) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                // One readAction covers the whole column: for 3 reports the stream
                                // holds one tag followed by three strings.
                                for (ErrorReport $value : reports) {
                                    $value.text = DataStreams.readString(in);
                                }
                            }
                            default: break;
                        }
                    }
                    if (in.available() != 0) {
                        ParseAction action = readAction(16, in);
                        switch (action) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                for (ErrorReport $value : reports) {
                                    int $value_1 = DataStreams.readInt(in);
                                    // An out-of-range ordinal, such as -1, falls back to
                                    // Platform.DEFAULT for that report only.
                                    $value.category = $value_1 < 0 || $value_1 >= Platform.values().length ? Platform.DEFAULT : Platform.values()[$value_1];
                                }
                            }
                            default: break;
                        }
                    }
                    if (in.available() != 0) {
                        ParseAction action = readAction(16, in);
                        switch (action) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                for (ErrorReport $value : reports) {
                                    $value.timestamp = new Date(DataStreams.readLong(in));
                                }
                            }
                            default: break;
                        }
                    }
                    if (in.available() != 0) {
                        ParseAction action = readAction(16, in);
                        switch (action) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                // all sizes first, then every report's keys, then every report's values
                                List<Map<String, String>> $maps = new ArrayList<Map<String, String>>();
                                // Sizes for every report are read before any key. A report with
                                // size 0 contributes no keys and no values.
                                List<Integer> lens = new ArrayList<Integer>();
                                // With two reports of sizes 1 and 2, the stream holds 1, 2, then
                                // k0, k1a, k1b, then v0, v1a, v1b.
                                for (ErrorReport $value : reports) {
                                    Map<String, String> $map = new HashMap<String, String>(0);
                                    $value.details = $map;
                                    $maps.add($map);
                                    lens.add(readSize(in));
                                }
                                List<List<String>> keys = new ArrayList<List<String>>();
                                for (int $i = 0, $limit = reports.size(); $i < $limit; $i++) {
                                    keys.add(new ArrayList<String>());
                                    for (int count = lens.get($i), i = 0; i < count; i++) {
                                        String $x = DataStreams.readString(in);
                                        keys.get($i).add($x);
                                    }
                                }
                                List<List<String>> values = new ArrayList<List<String>>();
                                for (int $i = 0, $limit = reports.size(); $i < $limit; $i++) {
                                    values.add(new ArrayList<String>());
                                    for (int count = lens.get($i), i = 0; i < count; i++) {
                                        String $x = DataStreams.readString(in);
                                        values.get($i).add($x);
                                    }
                                }
                                // Keys and values are paired by index within each report. A
                                // repeated key within one report keeps the last value.
                                for (int $i = 0, $limit = reports.size(); $i < $limit; $i++) {
                                    List<String> icKeys = keys.get($i);
                                    List<String> icValues = values.get($i);
                                    Map<String, String> $map = $maps.get($i);
                                    for (int icIndex = 0, icCount = lens.get($i); icIndex < icCount; icIndex++) {
                                        $map.put(icKeys.get(icIndex), icValues.get(icIndex));
                                    }
                                }
                            }
                            default: break;
                        }
                    }

                    in.popLimit();
                }
                default: break;
            }
        }
    }

    protected void readPrefixed(PacketInputStream in, boolean f) throws IOException {
        if (!f && (in.available() == 0 || DataStreams.readInt(in) != 42)) {
            return;
        }
        // f is true after the constructor consumed the marker bytes. writeDelimited emits 42 and
        // then the count read here.
        int $size = readSize(in);
        // The capacity comes from a size already bounded by readSize.
        this.reports = new ArrayList<ErrorReport>($size);

        for (int $i = 0; $i < $size; $i++) {
            ErrorReport $value = new ErrorReport();
            // Passing false makes each report check its own leading 42, which
            // ErrorReport.writeDelimited writes before its text.
            $value.readPrefixed(in, false);
            this.reports.add($value);
        }
    }

    /**
     * Same bound as ErrorReport.readSize: a count below zero or above the remaining byte count
     * throws IOException.
     */
    private static int readSize(PacketInputStream in) throws IOException {
        int size = DataStreams.readInt(in);
        if (size < 0 || size > in.available()) {
            throw new IOException("Invalid size " + size);
        }
        return size;
    }

    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        // Writes the column layout inside one length prefix. The tag before the block is what lets
        // the first readAction(16, in) in readFields accept it.
        out.write('\020');
        out.pushLengthPrefix();
        {
            // The count is written without a tag, matching the untagged readSize that readFields
            // calls right after pushLimit.
            DataStreams.writeInt(out, reports.size());

            // Each column gets a single '\020' tag followed by that field of every report, in list
            // order.
            out.write('\020');
            for (ErrorReport $value : reports) {
                DataStreams.writeString(out, $value.text);
            }

            out.write('\020');
            for (ErrorReport $value : reports) {
                DataStreams.writeInt(out, $value.category.ordinal());
            }

            out.write('\020');
            for (ErrorReport $value : reports) {
                DataStreams.writeLong(out, $value.timestamp.getTime());
            }

            // The details column writes every map size first, then the keys of all maps, then the
            // values of all maps.
            out.write('\020');
            for (ErrorReport $value : reports) {
                DataStreams.writeInt(out, $value.details.size());
            }
            {
                // every report's keys first, then its values in the same key order
                Map<Map<String, String>, List<String>> __cache = new IdentityHashMap<Map<String, String>, List<String>>();
                // The IdentityHashMap keys the cache by map object, so two reports with equal
                // maps, such as two empty ones, still get separate key lists.
                for (ErrorReport $value : reports) {
                    __cache.put($value.details, new ArrayList<String>());
                    for (String key : $value.details.keySet()) {
                        DataStreams.writeString(out, key);
                        __cache.get($value.details).add(key);
                    }
                }
                // Values are emitted report by report in the recorded key order, so they line up
                // with the keys that the reader pairs by position.
                for (ErrorReport $value : reports) {
                    for (String key : __cache.get($value.details)) {
                        DataStreams.writeString(out, $value.details.get(key));
                    }
                }
            }
        }
        out.popLengthPrefix();
    }

    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        // Writes 42 and the count, then each report's full prefixed form, each of which starts
        // with its own 42.
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, reports.size());
        for (ErrorReport $value : reports) {
            $value.writeDelimited(out);
        }
    }
}
