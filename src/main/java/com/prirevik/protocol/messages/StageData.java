/*
 * Holds one stage record (a six-value header, scalar fields, a keyframe list and two string lists)
 * and converts it to and from two wire layouts. The stream constructor reads a leading version
 * byte and dispatches: 43 goes to readFields, which parses a layout where each field is preceded
 * by tag byte 16, while a 42 marker goes to readFieldsWithTag, which parses a layout where each
 * field follows an int 42 marker. writeFields and writeDelimited produce those two layouts, and
 * each reader must take fields in exactly the order its writer emits them. Fields a reader never
 * reaches keep their declared defaults, and readSize bounds every list count before allocation.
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

public class StageData extends Message {

    /**
     * Every field starts non-null, so a parse that stops early still leaves a usable object. The
     * writers unbox each Integer and Boolean, so they fail with NullPointerException if a caller
     * has set one to null.
     */
    public BaseStat header = new BaseStat();
    public Integer level = 0;
    public String name = "";
    public Integer stars = 0;
    /**
     * Filled from one column per property by readFields but from one delimited record per element
     * by readFieldsWithTag; writeFields and writeDelimited mirror those two shapes.
     */
    public List<PassInfo> keyframes = new ArrayList<>(0);
    public Integer cost = 0;
    public Integer rank = 0;
    public String icon = "";
    public Boolean locked = false;
    public String iconPath = "";
    public String description = "";
    public Integer tier = 0;
    public Integer slot = 0;
    public Integer width = 0;
    public Integer height = 0;
    public List<String> tags = new ArrayList<>(0);
    public List<String> aliases = new ArrayList<>(0);

    /**
     * Leaves every field at its declared default and sets no protocol version.
     */
    public StageData() {
        super("Run1");
    }

    public StageData(PacketInputStream in) throws IOException {
        super("Run1", in);

        // An empty body is accepted as a V1 message with all fields at their defaults.
        if (in.available() == 0) {
            setVersion(ProtocolVersion.V1);
            return;
        }

        // 42 followed by three zero bytes selects the delimited V1 layout, 43 the tagged layout
        int version = in.read();
        if (version == 42) {
            version = in.read();
            // The && chain reads bytes only until the first nonzero one, so 42,0,5 consumes three
            // bytes. Any sequence other than 0,0,0 returns with every field at its default and no
            // version set. On a match the four marker bytes are already consumed, which is why
            // readFieldsWithTag is told initialRead is true.
            if (version == 0 && in.read() == 0 && in.read() == 0) {
                setVersion(ProtocolVersion.V1);
                readFieldsWithTag(in, true);
            }
            return;
        }
        // A first byte such as 44 aborts with an unchecked RuntimeException rather than an
        // IOException, so callers that catch only IOException will not see it.
        if (version != 43) {
            throw new RuntimeException("Incompatable grunt version '" + version + "'");
        }
        // The 43 path calls readFields without setVersion, unlike both V1 paths.
        readFields(in);
    }

    /**
     * Parses the tagged layout in the fixed order writeFields uses. Each field is read only while
     * bytes remain and readTag(16, in) returns READ. RETURN ends the whole method and leaves later
     * fields untouched, while any other action skips just that field without reading a value.
     * Reordering a block here without the same change in writeFields misaligns every later field.
     */
    protected void readFields(PacketInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                // writeFields puts the header's six values inside a length-prefixed block.
                // pushLimit here pairs with pushLengthPrefix there, and popLimit below restores
                // the outer bound.
                in.pushLimit();
                // A fresh BaseStat replaces the old header before any value is read, so header
                // values whose tags are skipped take whatever a new BaseStat starts with, not
                // earlier values.
                header = new BaseStat();
                if (in.available() != 0) {
                    switch (readTag(16, in)) {
                    case READ:
                        header.id = DataStreams.readLong(in);
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
                    }
                }
                if (in.available() != 0) {
                    switch (readTag(16, in)) {
                    case READ:
                        header.level = DataStreams.readInt(in);
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
                    }
                }
                if (in.available() != 0) {
                    switch (readTag(16, in)) {
                    case READ:
                        // The long is milliseconds since the epoch, matching getTime() in
                        // writeFields.
                        header.lastUpdated = new Date(DataStreams.readLong(in));
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
                    }
                }
                if (in.available() != 0) {
                    switch (readTag(16, in)) {
                    case READ:
                        header.count = DataStreams.readInt(in);
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
                    }
                }
                if (in.available() != 0) {
                    switch (readTag(16, in)) {
                    case READ:
                        header.rank = DataStreams.readInt(in);
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
                    }
                }
                if (in.available() != 0) {
                    switch (readTag(16, in)) {
                    case READ:
                        header.score = DataStreams.readInt(in);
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
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                level = DataStreams.readInt(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                name = DataStreams.readString(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                stars = DataStreams.readInt(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ: {
                // Keyframes are stored by column: the count, then every label, then every source,
                // then the startValue, endValue and delta floats. For two keyframes the body is
                // size 2, tag, label0, label1, tag, source0, source1, and so on.
                in.pushLimit();
                int size = readSize(in);
                // Empty PassInfo objects are created up front so each column loop below can fill
                // one property across all of them; a skipped column leaves that property at
                // PassInfo's default.
                keyframes = new ArrayList<PassInfo>(size);
                for (int i = 0; i < size; ++i) {
                    PassInfo passInfo = new PassInfo();
                    keyframes.add(passInfo);
                }
                if (in.available() != 0) {
                    switch (readTag(16, in)) {
                    case READ:
                        for (PassInfo element : (List<PassInfo>) keyframes) {
                            element.label = DataStreams.readString(in);
                        }
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
                    }
                }
                if (in.available() != 0) {
                    switch (readTag(16, in)) {
                    case READ:
                        for (PassInfo element : (List<PassInfo>) keyframes) {
                            element.source = DataStreams.readString(in);
                        }
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
                    }
                }
                if (in.available() != 0) {
                    switch (readTag(16, in)) {
                    case READ:
                        for (PassInfo element : (List<PassInfo>) keyframes) {
                            element.startValue = DataStreams.readFloat(in);
                        }
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
                    }
                }
                if (in.available() != 0) {
                    switch (readTag(16, in)) {
                    case READ:
                        for (PassInfo element : (List<PassInfo>) keyframes) {
                            element.endValue = DataStreams.readFloat(in);
                        }
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
                    }
                }
                if (in.available() != 0) {
                    switch (readTag(16, in)) {
                    case READ:
                        for (PassInfo element : (List<PassInfo>) keyframes) {
                            element.delta = DataStreams.readFloat(in);
                        }
                        break;
                    case RETURN:
                        return;
                    default:
                        break;
                    }
                }
                // Pairs with the popLengthPrefix that writeFields issues after the delta column.
                in.popLimit();
                break;
            }
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                cost = DataStreams.readInt(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                rank = DataStreams.readInt(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                icon = DataStreams.readString(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                locked = DataStreams.readBoolean(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                iconPath = DataStreams.readString(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                description = DataStreams.readString(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                tier = DataStreams.readInt(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                slot = DataStreams.readInt(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                width = DataStreams.readInt(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ:
                height = DataStreams.readInt(in);
                break;
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ: {
                // Unlike keyframes, tags and aliases have no length-prefixed block: a tag, a
                // count, then that many strings.
                int size = readSize(in);
                tags = new ArrayList<String>(size);
                for (int i = 0; i < size; ++i) {
                    String element = DataStreams.readString(in);
                    tags.add(element);
                }
                break;
            }
            case RETURN:
                return;
            default:
                break;
            }
        }
        if (in.available() != 0) {
            switch (readTag(16, in)) {
            case READ: {
                int size = readSize(in);
                aliases = new ArrayList<String>(size);
                for (int i = 0; i < size; ++i) {
                    String element = DataStreams.readString(in);
                    aliases.add(element);
                }
                break;
            }
            // As the final field, a RETURN action needs no separate case here; it and every other
            // non-READ action simply end the method.
            default:
                break;
            }
        }
    }

    /**
     * Parses the delimited V1 layout written by writeDelimited, where every field follows an int
     * 42 marker. Each marker check reads four bytes. The method returns as soon as the stream is
     * empty or a marker differs, leaving that field and all later ones as they were. With
     * initialRead true the first marker is taken as already consumed; with false it is read and
     * checked here like the rest.
     */
    protected void readFieldsWithTag(PacketInputStream in, boolean initialRead) throws IOException {
        if (!initialRead && (in.available() == 0 || DataStreams.readInt(in) != 42))
            return;
        header = new BaseStat();
        // The header is read by BaseStat itself, as writeDelimited delegates to
        // header.writeDelimited.
        header.readFieldsOptional(in, false);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        level = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        name = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        stars = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        // Keyframes here are whole records, one PassInfo.readFields call per element, not the
        // columns of the tagged layout.
        int size = readSize(in);
        keyframes = new ArrayList<PassInfo>(size);
        for (int i = 0; i < size; ++i) {
            PassInfo passInfo = new PassInfo();
            passInfo.readFields(in, false);
            keyframes.add(passInfo);
        }
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        cost = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        rank = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        icon = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        locked = DataStreams.readBoolean(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        iconPath = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        description = DataStreams.readString(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        tier = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        slot = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        width = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        height = DataStreams.readInt(in);
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        // size is reused for the tags and aliases counts, and each count still passes readSize
        // before its list is allocated.
        size = readSize(in);
        tags = new ArrayList<String>(size);
        for (int i = 0; i < size; ++i) {
            String element = DataStreams.readString(in);
            tags.add(element);
        }
        if (in.available() == 0 || DataStreams.readInt(in) != 42)
            return;
        size = readSize(in);
        aliases = new ArrayList<String>(size);
        for (int i = 0; i < size; ++i) {
            String element = DataStreams.readString(in);
            aliases.add(element);
        }
    }

    /**
     * Reads a list count and rejects it unless it lies between 0 and the bytes still available,
     * because the count sizes an ArrayList at once. With 12 bytes left, a count of 1000 throws
     * IOException "Invalid list size 1000" instead of allocating. A negative count is also
     * reported as IOException rather than reaching the ArrayList constructor, which would throw
     * IllegalArgumentException. Zero is allowed and yields an empty list.
     */
    private static int readSize(PacketInputStream in) throws IOException {
        int size = DataStreams.readInt(in);
        if (size < 0 || size > in.available()) {
            throw new IOException("Invalid list size " + size);
        }
        return size;
    }

    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        // Writes the tagged layout that readFields parses, each field preceded by tag byte 16 in
        // the same order. Only field data is written; the 43 version byte that the stream
        // constructor reads before readFields is not emitted here.
        out.write(16);
        // The header values go inside a length-prefixed block, closed at popLengthPrefix, so a
        // reader can bound them with pushLimit.
        out.pushLengthPrefix();
        out.write(16);
        DataStreams.writeLong(out, header.id.longValue());
        out.write(16);
        DataStreams.writeInt(out, header.level.intValue());
        out.write(16);
        // header.lastUpdated and every other header value must be non-null, because each is
        // dereferenced or unboxed here.
        DataStreams.writeLong(out, header.lastUpdated.getTime());
        out.write(16);
        DataStreams.writeInt(out, header.count.intValue());
        out.write(16);
        DataStreams.writeInt(out, header.rank.intValue());
        out.write(16);
        DataStreams.writeInt(out, header.score.intValue());
        out.popLengthPrefix();
        out.write(16);
        DataStreams.writeInt(out, level.intValue());
        out.write(16);
        DataStreams.writeString(out, name);
        out.write(16);
        DataStreams.writeInt(out, stars.intValue());
        out.write(16);
        // The keyframe count is written inside the prefix, followed by one tagged column per
        // property. Every element must have non-null startValue, endValue and delta, which are
        // unboxed.
        out.pushLengthPrefix();
        DataStreams.writeInt(out, keyframes.size());
        out.write(16);
        for (PassInfo element : (List<PassInfo>)keyframes) {
            DataStreams.writeString(out, element.label);
        }
        out.write(16);
        for (PassInfo element : (List<PassInfo>)keyframes) {
            DataStreams.writeString(out, element.source);
        }
        out.write(16);
        for (PassInfo element : (List<PassInfo>)keyframes) {
            DataStreams.writeFloat(out, element.startValue.floatValue());
        }
        out.write(16);
        for (PassInfo element : (List<PassInfo>)keyframes) {
            DataStreams.writeFloat(out, element.endValue.floatValue());
        }
        out.write(16);
        for (PassInfo element : (List<PassInfo>)keyframes) {
            DataStreams.writeFloat(out, element.delta.floatValue());
        }
        out.popLengthPrefix();
        out.write(16);
        DataStreams.writeInt(out, cost.intValue());
        out.write(16);
        DataStreams.writeInt(out, rank.intValue());
        out.write(16);
        DataStreams.writeString(out, icon);
        out.write(16);
        DataStreams.writeBoolean(out, locked.booleanValue());
        out.write(16);
        DataStreams.writeString(out, iconPath);
        out.write(16);
        DataStreams.writeString(out, description);
        out.write(16);
        DataStreams.writeInt(out, tier.intValue());
        out.write(16);
        DataStreams.writeInt(out, slot.intValue());
        out.write(16);
        DataStreams.writeInt(out, width.intValue());
        out.write(16);
        DataStreams.writeInt(out, height.intValue());
        out.write(16);
        // tags and aliases are written as tag, count, strings, with no length prefix, matching
        // readFields.
        DataStreams.writeInt(out, tags.size());
        for (String element : (List<String>)tags) {
            DataStreams.writeString(out, element);
        }
        out.write(16);
        DataStreams.writeInt(out, aliases.size());
        for (String element : (List<String>)aliases) {
            DataStreams.writeString(out, element);
        }
    }

    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        // Writes the V1 layout read by readFieldsWithTag: an int 42 before each field, including
        // the first. readFieldsWithTag skips reading that first marker when initialRead is true.
        DataStreams.writeInt(out, 42);
        header.writeDelimited(out);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, level.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, name);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, stars.intValue());
        DataStreams.writeInt(out, 42);
        // Keyframes are written as a count, then one delimited record per element via
        // PassInfo.writeDelimited, matching the per-element reads in readFieldsWithTag.
        DataStreams.writeInt(out, keyframes.size());
        for (PassInfo element : (List<PassInfo>)keyframes) {
            element.writeDelimited(out);
        }
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, cost.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, rank.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, icon);
        DataStreams.writeInt(out, 42);
        DataStreams.writeBoolean(out, locked.booleanValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, iconPath);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, description);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, tier.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, slot.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, width.intValue());
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, height.intValue());
        DataStreams.writeInt(out, 42);
        // List counts carry no marker of their own; readFieldsWithTag checks each one with
        // readSize before allocating.
        DataStreams.writeInt(out, tags.size());
        for (String element : (List<String>)tags) {
            DataStreams.writeString(out, element);
        }
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, aliases.size());
        for (String element : (List<String>)aliases) {
            DataStreams.writeString(out, element);
        }
    }
}
