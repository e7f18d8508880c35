/*
 * Carries one error report, made of text, a Platform category, a timestamp and a string-to-string
 * details map, and encodes it in either of two layouts. The stream constructor chooses by the
 * first byte. '+' goes to readFields, the tagged layout that writeFields produces; '*' followed by
 * three zero bytes goes to readPrefixed, the 42-delimited layout that writeDelimited produces. The
 * two layouts differ for the map: the tagged one writes all keys and then all values, while the
 * prefixed one writes key/value pairs. readSize checks every map size read from the stream.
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
import java.util.List;
import java.util.Map;

public class ErrorReport extends Message {

    public String text;

    public Platform category;

    public Date timestamp;

    public Map<String, String> details;

    public ErrorReport() {
        super("ErrorReport1");
        this.text = "";
        this.category = Platform.DEFAULT;
        // timestamp defaults to the epoch, new Date(0L), so a report decoded without a timestamp
        // still holds a Date.
        this.timestamp = new Date(0L);
        this.details = new HashMap<String, String>(0);
    }

    /**
     * Decodes a received report. Fields start at the same defaults as in the no-argument
     * constructor, so early returns from either reader still leave values in place.
     */
    public ErrorReport(PacketInputStream in) throws IOException {
        super("ErrorReport1", in);
        this.text = "";
        this.category = Platform.DEFAULT;
        this.timestamp = new Date(0L);
        this.details = new HashMap<String, String>(0);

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
            // An unrecognised first byte raises a RuntimeException rather than an IOException.
            throw new RuntimeException("Incompatable grunt version '" + marker + "'");
        }
    }

    /**
     * Reads the tagged layout field by field. readAction(16, in) matches the '\020' tag byte that
     * writeFields emits, and a RETURN result ends decoding with the remaining fields at their
     * defaults.
     */
    protected void readFields(PacketInputStream in) throws IOException {
        if (in.available() != 0) {
            ParseAction __action_text = readAction(16, in);
            switch (__action_text) {
                case RETURN: {
                    return;
                }
                case READ: {
                    this.text = DataStreams.readString(in);
                }
                default: break;
            }
        }
        if (in.available() != 0) {
            ParseAction __action_category = readAction(16, in);
            switch (__action_category) {
                case RETURN: {
                    return;
                }
                case READ: {
                    // category travels as an ordinal. Negative values and values not below
                    // Platform.values().length map to Platform.DEFAULT instead of raising an index
                    // exception; for example, -1 becomes DEFAULT.
                    int $value = DataStreams.readInt(in);
                    this.category = $value < 0 || $value >= Platform.values().length ? Platform.DEFAULT : Platform.values()[$value];
                }
                default: break;
            }
        }
        if (in.available() != 0) {
            ParseAction __action_timestamp = readAction(16, in);
            switch (__action_timestamp) {
                case RETURN: {
                    return;
                }
                case READ: {
                    this.timestamp = new Date(DataStreams.readLong(in));
                }
                default: break;
            }
        }
        if (in.available() != 0) {
            ParseAction __action_details = readAction(16, in);
            switch (__action_details) {
                case RETURN: {
                    return;
                }
                case READ: {
                    // the size comes first, then all keys, then all values
                    Map<String, String> $map = new HashMap<String, String>(0);
                    List<Integer> lens = new ArrayList<Integer>();

                    // details is replaced before any entry is read. Entries are put only after all
                    // keys and values are read, so an exception from a string read leaves details
                    // as an empty map.
                    this.details = $map;
                    lens.add(readSize(in));
                    List<List<String>> keys = new ArrayList<List<String>>();
                    keys.add(new ArrayList<String>());
                    // With a size of 2 the stream holds k1, k2, v1, v2. The key list and the value
                    // list are filled separately and then paired by index.
                    for (int count = lens.get(0), i = 0; i < count; i++) {
                        String $x = DataStreams.readString(in);
                        keys.get(0).add($x);
                    }
                    List<List<String>> values = new ArrayList<List<String>>();
                    values.add(new ArrayList<String>());
                    for (int count = lens.get(0), i = 0; i < count; i++) {
                        String $x = DataStreams.readString(in);
                        values.get(0).add($x);
                    }
                    List<String> icKeys = keys.get(0);
                    List<String> icValues = values.get(0);
                    for (int icIndex = 0, icCount = lens.get(0); icIndex < icCount; icIndex++) {
                        // A repeated key overwrites the earlier entry, so the map can end up
                        // smaller than the size that was read.
                        $map.put(icKeys.get(icIndex), icValues.get(icIndex));
                    }
                }
                default: break;
            }
        }
    }

    // Each field is preceded by the marker 42; reading stops at the first missing one.
    protected void readPrefixed(PacketInputStream in, boolean f) throws IOException {
        // f true means the constructor has already consumed '*' and three zero bytes, so the first
        // 42 is not checked here.
        if (!f && (in.available() == 0 || DataStreams.readInt(in) != 42)) {
            return;
        }
        this.text = DataStreams.readString(in);

        if (in.available() == 0 || DataStreams.readInt(in) != 42) {
            return;
        }
        int $value = DataStreams.readInt(in);
        this.category = $value < 0 || $value >= Platform.values().length ? Platform.DEFAULT : Platform.values()[$value];

        if (in.available() == 0 || DataStreams.readInt(in) != 42) {
            return;
        }
        this.timestamp = new Date(DataStreams.readLong(in));

        if (in.available() == 0 || DataStreams.readInt(in) != 42) {
            return;
        }
        // Unlike the tagged layout, keys and values alternate here (k1, v1, k2, v2), matching
        // writeDelimited.
        int size = readSize(in);
        // size has already passed readSize, so the initial map capacity is bounded by the bytes
        // available.
        Map<String, String> $map = new HashMap<String, String>(size);
        this.details = $map;
        for (int i = 0; i < size; i++) {
            String key = DataStreams.readString(in);
            String value = DataStreams.readString(in);
            $map.put(key, value);
        }
    }

    /**
     * Reads a collection size and rejects it when it is negative or larger than the bytes still
     * available. For example, a size of 5 with only 3 bytes left throws IOException "Invalid size
     * 5". This keeps a corrupt count from driving the read loops or the HashMap capacity.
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
        out.write('\020');
        DataStreams.writeString(out, text);

        out.write('\020');
        // The ordinal is written as an int, and both readers map out-of-range values back to
        // DEFAULT.
        DataStreams.writeInt(out, category.ordinal());

        out.write('\020');
        DataStreams.writeLong(out, timestamp.getTime());

        out.write('\020');
        // The entry count is written once, followed by the key block and then the value block;
        // readFields reads them in the same order.
        DataStreams.writeInt(out, details.size());
        {
            // all keys first, then the values in the same key order
            Map<Map<String, String>, List<String>> __cache = new HashMap<Map<String, String>, List<String>>();
            // The list records the order in which keys were written, so the value loop emits
            // values in exactly that order and the reader can pair them by position.
            __cache.put(details, new ArrayList<String>());
            for (String key : details.keySet()) {
                DataStreams.writeString(out, key);
                __cache.get(details).add(key);
            }
            for (String key : __cache.get(details)) {
                DataStreams.writeString(out, details.get(key));
            }
        }
    }

    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, text);

        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, category.ordinal());

        DataStreams.writeInt(out, 42);
        DataStreams.writeLong(out, timestamp.getTime());

        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, details.size());
        // Pairs are written interleaved, key then value, which is the order readPrefixed reads
        // them back.
        for (Map.Entry<String, String> item : details.entrySet()) {
            DataStreams.writeString(out, item.getKey());
            DataStreams.writeString(out, item.getValue());
        }
    }
}
