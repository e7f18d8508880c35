/*
 * Converts one earned-currency change to and from bytes: a nested BaseStat followed by a source
 * id, count, balance, reason, location and total. The stream constructor first gives every field a
 * default, then reads one marker byte. It hands the rest to readFields for the tagged layout or to
 * readPrefixed for the 42-delimited layout, and writeFields and writeDelimited produce those same
 * two layouts. Both readers go field by field in declaration order and stop at the first absent
 * field, so a short stream leaves the later fields at their defaults. writeFields writes the
 * nested BaseStat inline, while writeDelimited and readPrefixed hand it to BaseStat's own methods.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ParseAction;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Currency change message with a nested BaseStat, read and written in two layouts: tagged
 * (write/readFields) and 42-prefixed (writeDelimited/readPrefixed). Both keep the field order
 * change, sourceId, count, balance, reason, location, total.
 */
public class EarnedCurrencyChange extends Message {

    public BaseStat change;

    public Integer sourceId;

    public Integer count;

    public Integer balance;

    public String reason;

    public String location;

    public Integer total;

    public EarnedCurrencyChange() {
        super("EarnedCurrencyChange1");
        this.change = new BaseStat();
        this.sourceId = 0;
        this.count = 0;
        this.balance = 0;
        this.reason = "";
        this.location = "";
        this.total = 0;
    }

    /**
     * Decodes a received message. Defaults are assigned before any byte is read because both
     * readers may return early, and the fields they skip must still hold values: an empty reason
     * rather than null, for example.
     */
    public EarnedCurrencyChange(PacketInputStream in) throws IOException {
        super("EarnedCurrencyChange1", in);
        this.change = new BaseStat();
        this.sourceId = 0;
        this.count = 0;
        this.balance = 0;
        this.reason = "";
        this.location = "";
        this.total = 0;

        // An empty body is accepted as a V1 message with all fields at their defaults.
        if (in.available() == 0) {
            setVersion(ProtocolVersion.V1);
            return;
        }

        // The character '*' has code 42, the same value that writeDelimited puts before every
        // field.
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
            // Any first byte other than '*' or '+' aborts decoding with an unchecked exception, so
            // callers that catch only IOException will not see it.
            throw new RuntimeException("Incompatable grunt version '" + marker + "'");
        }
    }

    /**
     * Reads the tagged layout written by writeFields. Each field is guarded first by a check that
     * bytes remain and then by readAction(16, in). RETURN abandons the whole message, READ decodes
     * the value, and any other action leaves that field at its default. The 16 matches the '\020'
     * byte, octal for 16, that writeFields puts before every field.
     */
    protected void readFields(PacketInputStream in) throws IOException {
        if (in.available() != 0) {
            ParseAction __action_change = readAction(16, in);
            switch (__action_change) {
                case RETURN: {
                    return;
                }
                case READ: {
                    // writeFields wraps the nested BaseStat in pushLengthPrefix/popLengthPrefix,
                    // and its six sub-fields are read here between pushLimit and the matching
                    // popLimit.
                    in.pushLimit();
                    this.change = new BaseStat();
                    if (in.available() != 0) {
                        ParseAction action = readAction(16, in);
                        switch (action) {
                            case RETURN: {
                                return;
                            }
                            case READ: {
                                this.change.id = DataStreams.readLong(in);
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
                                this.change.level = DataStreams.readInt(in);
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
                                // lastUpdated travels as epoch milliseconds, the long that
                                // writeFields takes from Date.getTime().
                                this.change.lastUpdated = new Date(DataStreams.readLong(in));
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
                                this.change.count = DataStreams.readInt(in);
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
                                this.change.rank = DataStreams.readInt(in);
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
                                this.change.score = DataStreams.readInt(in);
                            }
                            default: break;
                        }
                    }

                    in.popLimit();
                }
                default: break;
            }
        }
        // The top-level fields follow the nested block in the same order writeFields uses. A
        // RETURN at any point leaves every later field at its constructor default.
        if (in.available() != 0) {
            ParseAction __action_sourceId = readAction(16, in);
            switch (__action_sourceId) {
                case RETURN: {
                    return;
                }
                case READ: {
                    this.sourceId = DataStreams.readInt(in);
                }
                default: break;
            }
        }
        if (in.available() != 0) {
            ParseAction __action_count = readAction(16, in);
            switch (__action_count) {
                case RETURN: {
                    return;
                }
                case READ: {
                    this.count = DataStreams.readInt(in);
                }
                default: break;
            }
        }
        if (in.available() != 0) {
            ParseAction __action_balance = readAction(16, in);
            switch (__action_balance) {
                case RETURN: {
                    return;
                }
                case READ: {
                    this.balance = DataStreams.readInt(in);
                }
                default: break;
            }
        }
        if (in.available() != 0) {
            ParseAction __action_reason = readAction(16, in);
            switch (__action_reason) {
                case RETURN: {
                    return;
                }
                case READ: {
                    // Strings use DataStreams.readString, which pairs with writeString in both
                    // layouts.
                    this.reason = DataStreams.readString(in);
                }
                default: break;
            }
        }
        if (in.available() != 0) {
            ParseAction __action_location = readAction(16, in);
            switch (__action_location) {
                case RETURN: {
                    return;
                }
                case READ: {
                    this.location = DataStreams.readString(in);
                }
                default: break;
            }
        }
        if (in.available() != 0) {
            ParseAction __action_total = readAction(16, in);
            switch (__action_total) {
                case RETURN: {
                    return;
                }
                case READ: {
                    this.total = DataStreams.readInt(in);
                }
                default: break;
            }
        }
    }

    // Each field is preceded by the marker 42; reading stops at the first missing one.
    protected void readPrefixed(PacketInputStream in, boolean f) throws IOException {
        // With f false the method consumes and checks the leading 42 itself; with f true the
        // caller has already consumed the marker. An empty stream or any int other than 42 returns
        // before change is replaced.
        if (!f && (in.available() == 0 || DataStreams.readInt(in) != 42)) {
            return;
        }
        this.change = new BaseStat();
        // BaseStat reads its own fields. This pairs with change.writeDelimited in writeDelimited.
        this.change.readFieldsOptional(in, false);

        // Every later field repeats this check: stop when no bytes remain or the next int is not
        // 42, otherwise read the value. The int read by a failed check is consumed and not
        // restored. For example, a stream that ends after count leaves balance, reason, location
        // and total at 0, "", "" and 0.
        if (in.available() == 0 || DataStreams.readInt(in) != 42) {
            return;
        }
        this.sourceId = DataStreams.readInt(in);

        if (in.available() == 0 || DataStreams.readInt(in) != 42) {
            return;
        }
        this.count = DataStreams.readInt(in);

        if (in.available() == 0 || DataStreams.readInt(in) != 42) {
            return;
        }
        this.balance = DataStreams.readInt(in);

        if (in.available() == 0 || DataStreams.readInt(in) != 42) {
            return;
        }
        this.reason = DataStreams.readString(in);

        if (in.available() == 0 || DataStreams.readInt(in) != 42) {
            return;
        }
        this.location = DataStreams.readString(in);

        if (in.available() == 0 || DataStreams.readInt(in) != 42) {
            return;
        }
        this.total = DataStreams.readInt(in);
    }

    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        // This outer tag announces the nested BaseStat. Its body is wrapped by pushLengthPrefix
        // and popLengthPrefix so that the reader can bound it with pushLimit.
        out.write('\020');
        out.pushLengthPrefix();
        {
            // The sub-fields go out in the order id, level, lastUpdated, count, rank, score, which
            // is the order readFields expects. Reordering either side would put values into the
            // wrong fields.
            out.write('\020');
            DataStreams.writeLong(out, change.id);

            out.write('\020');
            DataStreams.writeInt(out, change.level);

            out.write('\020');
            // getTime() gives epoch milliseconds, and readFields rebuilds the Date from the same
            // long.
            DataStreams.writeLong(out, change.lastUpdated.getTime());

            out.write('\020');
            DataStreams.writeInt(out, change.count);

            out.write('\020');
            DataStreams.writeInt(out, change.rank);

            out.write('\020');
            DataStreams.writeInt(out, change.score);
        }
        out.popLengthPrefix();

        // All six top-level fields are always written, defaults included; skipping a field happens
        // only on the read side.
        out.write('\020');
        DataStreams.writeInt(out, sourceId);

        out.write('\020');
        DataStreams.writeInt(out, count);

        out.write('\020');
        DataStreams.writeInt(out, balance);

        out.write('\020');
        DataStreams.writeString(out, reason);

        out.write('\020');
        DataStreams.writeString(out, location);

        out.write('\020');
        DataStreams.writeInt(out, total);
    }

    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        // Writes the prefixed layout: the int 42, then the value, for each field in turn. This
        // method does not write the '*' marker that the stream constructor looks for.
        DataStreams.writeInt(out, 42);
        // Only the 42 before the nested block is written here; the bytes after it come from
        // BaseStat.writeDelimited.
        change.writeDelimited(out);

        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, sourceId);

        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, count);

        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, balance);

        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, reason);

        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, location);

        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, total);
    }
}
