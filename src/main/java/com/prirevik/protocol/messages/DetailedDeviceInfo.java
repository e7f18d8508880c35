/*
 * Decodes or encodes a device record made of a BaseStat header, a list of ints, and two strings.
 * The stream constructor reads the first byte after the base message part. 43 hands the rest to
 * readFields, 42 followed by three zero bytes hands it to readFieldsIfPresent, and anything else
 * throws. writeFields emits the 16-tagged layout with a length-prefixed header, and writeDelimited
 * emits the 42-tagged layout. Both readers size the list through initialCapacity, so a large count
 * read from the stream never allocates more slots than there are bytes left.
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

@SuppressWarnings("all")
public class DetailedDeviceInfo extends Message {
    public BaseStat header = new BaseStat();
    /**
     * A raw List whose elements must be Integers: both writers cast each element to Integer and
     * throw on anything else.
     */
    public List cardIds = new ArrayList(0);
    public String name = "";
    public String type = "";
    
    public DetailedDeviceInfo() {
        super("DetailedDeviceInfo1");
    }
    
    /**
     * An exhausted stream after the base part leaves all fields at their defaults and marks the
     * message V1.
     */
    public DetailedDeviceInfo(PacketInputStream inputStream) throws IOException {
        super("DetailedDeviceInfo1", inputStream);
        if (inputStream.available() == 0) {
            setVersion(ProtocolVersion.V1);
            return;
        }
        
        // 42 followed by three zero bytes selects the tagged layout, 43 the field-action layout
        int firstByte = inputStream.read();
        if (firstByte == 42) {
            if ((inputStream.read() == 0) && 
                    (inputStream.read() == 0) &&
                    (inputStream.read() == 0)) {
                
                setVersion(ProtocolVersion.V1);
                // required is true because the first tag's four bytes were consumed just above, so
                // the header is read directly.
                readFieldsIfPresent(inputStream, true);
            }
            return;
        }
        else if (firstByte != 43) {
            throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
        }
        
        readFields(inputStream);
    }
    
    /**
     * For each field, it checks for remaining bytes and asks readFieldAction about the byte 16.
     * READ decodes, RETURN stops, and any other action keeps the field's current value.
     */
    protected void readFields(PacketInputStream inputStream) throws IOException {
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                // Pairs with the length prefix around the header in writeFields.
                inputStream.pushLimit();
                
                this.header = new BaseStat();
                
                // an exhausted nested block skips its remaining fields but still pops the limit
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        this.header.id = DataStreams.readLong(inputStream);
                        break;
                    }
                    // RETURN inside the header pops the pushed limit before returning, so the
                    // stream is left at the outer limit even when decoding stops mid-header.
                    case RETURN:                        inputStream.popLimit(); return;
                    }
                }
                
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        this.header.level = DataStreams.readInt(inputStream);
                        break;
                    }
                    case RETURN:                        inputStream.popLimit(); return;
                    }
                }
                
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        this.header.lastUpdated = new Date(DataStreams.readLong(inputStream));
                        break;
                    }
                    case RETURN:                        inputStream.popLimit(); return;
                    }
                }
                
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        this.header.count = DataStreams.readInt(inputStream);
                        break;
                    }
                    case RETURN:                        inputStream.popLimit(); return;
                    }
                }
                
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        this.header.rank = DataStreams.readInt(inputStream);
                        break;
                    }
                    case RETURN:                        inputStream.popLimit(); return;
                    }
                }
                
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        this.header.score = DataStreams.readInt(inputStream);
                        break;
                    }
                    case RETURN:                        inputStream.popLimit(); return;
                    }
                }
                
                inputStream.popLimit();
                break;
            }
            case RETURN:                    return;
        }
        
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                // The count comes first and exactly that many ints follow it, matching the
                // size-then-items sequence in writeFields.
                int listLength1 = DataStreams.readInt(inputStream);
                // Example: a count of 1,000,000 with 40 bytes available gives an initial capacity
                // of 40. The list still grows past that as the loop adds items.
                this.cardIds = new ArrayList(initialCapacity(listLength1, inputStream));
                for (int i = 0; i < listLength1; i++) {
                    Integer temp2;
                    temp2 = DataStreams.readInt(inputStream);
                    this.cardIds.add(temp2);
                }
                break;
            }
            case RETURN:                    return;
        }
        
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                this.name = DataStreams.readString(inputStream);
                break;
            }
            case RETURN:                    return;
        }
        
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                this.type = DataStreams.readString(inputStream);
                break;
            }
        }
    }
    
    /**
     * Reads the 42-tagged layout. The first tag that is missing or not 42 ends decoding and leaves
     * the later fields unchanged. With required false, the tag before the header is read here too.
     */
    protected void readFieldsIfPresent(PacketInputStream inputStream, boolean required) throws IOException {
        if (!required && !(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.header = new BaseStat();
        this.header.readFieldsOptional(inputStream, false);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        int listLength1 = DataStreams.readInt(inputStream);
        this.cardIds = new ArrayList(initialCapacity(listLength1, inputStream));
        for (int i = 0; i < listLength1; i++) {
            Integer temp2;
            temp2 = DataStreams.readInt(inputStream);
            this.cardIds.add(temp2);
        }
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.name = DataStreams.readString(inputStream);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.type = DataStreams.readString(inputStream);
    }
    
    /**
     * Turns a list count read from the stream into a starting capacity. A negative count throws
     * IOException, and the result never exceeds the bytes still available. Example: a count of 3
     * with 100 bytes available returns 3, and a count of -1 throws.
     */
    private static int initialCapacity(int listLength, PacketInputStream inputStream) throws IOException {
        if (listLength < 0) {
            throw new IOException("Invalid list length " + listLength);
        }
        // Math.max(0, ...) keeps a negative available() from producing a negative capacity, which
        // ArrayList would reject.
        return Math.min(listLength, Math.max(0, inputStream.available()));
    }
    
    @Override
    public void writeFields(PacketOutputStream outputStream) throws IOException {
        outputStream.write(16);
        outputStream.pushLengthPrefix();
        outputStream.write(16);
        DataStreams.writeLong(outputStream, this.header.id);
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.header.level);
        outputStream.write(16);
        // header.lastUpdated must be non-null, because getTime() is called on it.
        DataStreams.writeLong(outputStream, this.header.lastUpdated.getTime());
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.header.count);
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.header.rank);
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.header.score);
        outputStream.popLengthPrefix();
        outputStream.write(16);
        // The size is written before the items so readers know how many ints to consume. An empty
        // list writes just the 0.
        DataStreams.writeInt(outputStream, this.cardIds.size());
        Iterator temp2 = this.cardIds.iterator();
        while (temp2.hasNext()) {
            Integer item1 = (Integer)temp2.next();
            DataStreams.writeInt(outputStream, item1);
        }
        outputStream.write(16);
        DataStreams.writeString(outputStream, this.name);
        outputStream.write(16);
        DataStreams.writeString(outputStream, this.type);
    }
    
    @Override
    public void writeDelimited(PacketOutputStream outputStream) throws IOException {
        // Same field order as writeFields, with the int 42 in place of the byte 16 and the header
        // written delimited instead of length-prefixed.
        DataStreams.writeInt(outputStream, 42);
        this.header.writeDelimited(outputStream);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.cardIds.size());
        Iterator temp2 = this.cardIds.iterator();
        while (temp2.hasNext()) {
            Integer item1 = (Integer)temp2.next();
            DataStreams.writeInt(outputStream, item1);
        }
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeString(outputStream, this.name);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeString(outputStream, this.type);
    }
}
