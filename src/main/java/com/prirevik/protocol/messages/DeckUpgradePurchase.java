/*
 * Decodes a purchase message from a stream after the base message part, or builds one from its
 * public fields for writing. The stream constructor looks at the first byte left. 43 sends the
 * rest to readFields, 42 followed by three zero bytes sends it to readFieldsIfPresent, and any
 * other byte throws. writeFields produces what readFields consumes, and writeDelimited produces
 * what readFieldsIfPresent consumes. Either reader overwrites only the fields it reaches, so the
 * rest keep the defaults set by the field initializers.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Message with a nested BaseStat header and seven scalar fields, decodable from two layouts: a
 * field-action layout where each field follows the byte 16, and a tagged layout where each field
 * follows the int 42. readFields, readFieldsIfPresent, writeFields and writeDelimited share one
 * field order, so a field added or moved in one must change in all four.
 */
@SuppressWarnings("all")
public class DeckUpgradePurchase extends Message {
    /**
     * Both readers replace this with a fresh BaseStat before filling it, so a header field the
     * stream ends before reads as the BaseStat default, not a value left from earlier.
     */
    public BaseStat header = new BaseStat();
    /**
     * Strings default to empty and numbers to zero. A decoded message holds these values for any
     * field the stream stops short of.
     */
    public String deckId = "";
    public String deckName = "";
    public Integer cost = 0;
    public String currency = "";
    public Integer level = 0;
    public Integer slot = 0;
    public String token = "";
    
    /**
     * Builds an empty message for sending: fill the public fields, then call writeFields or
     * writeDelimited.
     */
    public DeckUpgradePurchase() {
        super("DeckUpgradePurchase1");
    }
    
    /**
     * super reads the base message part first, so available() below counts only this message's own
     * bytes. A stream that is already exhausted leaves every field at its default and marks the
     * message V1.
     */
    public DeckUpgradePurchase(PacketInputStream inputStream) throws IOException {
        super("DeckUpgradePurchase1", inputStream);
        if (inputStream.available() == 0) {
            setVersion(ProtocolVersion.V1);
            return;
        }
        
        // 42 followed by three zero bytes selects the tagged layout, 43 the field-action layout
        int firstByte = inputStream.read();
        if (firstByte == 42) {
            // The && chain stops at the first non-zero byte, and in that case the constructor
            // returns with no field decoded.
            if ((inputStream.read() == 0) && 
                    (inputStream.read() == 0) &&
                    (inputStream.read() == 0)) {
                
                setVersion(ProtocolVersion.V1);
                // required is true because the four bytes just consumed took the place of the
                // first field's tag, so readFieldsIfPresent must not read a tag before the header.
                readFieldsIfPresent(inputStream, true);
            }
            return;
        }
        else if (firstByte != 43) {
            // Any leading byte other than 42 or 43 is rejected; 0 and 44, for example, both throw
            // here.
            throw new RuntimeException("Incompatable grunt version '" + firstByte + "'");
        }
        
        readFields(inputStream);
    }
    
    /**
     * Walks the fields in the order writeFields wrote them. For each field it first checks that
     * bytes remain, then passes the byte 16 to readFieldAction. READ decodes the value. RETURN
     * ends decoding with the later fields untouched. Any other action leaves only that field as it
     * was and moves on to the next.
     */
    protected void readFields(PacketInputStream inputStream) throws IOException {
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                // The header fields are read under a pushed limit that pairs with the length
                // prefix writeFields puts around them.
                inputStream.pushLimit();
                
                this.header = new BaseStat();
                
                // an exhausted nested block skips its remaining fields but still pops the limit
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        // id and lastUpdated are read with readLong and the other header fields
                        // with readInt, matching the writeLong and writeInt calls in writeFields
                        // one for one.
                        this.header.id = DataStreams.readLong(inputStream);
                        break;
                    }
                    case RETURN:                        return;
                    }
                }
                
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        this.header.level = DataStreams.readInt(inputStream);
                        break;
                    }
                    case RETURN:                        return;
                    }
                }
                
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        // Milliseconds since the epoch, the same unit writeFields takes from
                        // getTime().
                        this.header.lastUpdated = new Date(DataStreams.readLong(inputStream));
                        break;
                    }
                    case RETURN:                        return;
                    }
                }
                
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        this.header.count = DataStreams.readInt(inputStream);
                        break;
                    }
                    case RETURN:                        return;
                    }
                }
                
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        this.header.rank = DataStreams.readInt(inputStream);
                        break;
                    }
                    case RETURN:                        return;
                    }
                }
                
                if (inputStream.available() != 0) {
                    switch (readFieldAction(16, inputStream)) {
                    default: break;
                    case READ: {
                        this.header.score = DataStreams.readInt(inputStream);
                        break;
                    }
                    case RETURN:                        return;
                    }
                }
                
                // Popping restores the outer limit, so the deck fields after the header are read
                // from the rest of the message rather than from the header's prefixed span.
                inputStream.popLimit();
                break;
            }
            case RETURN:                    return;
        }
        
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                this.deckId = DataStreams.readString(inputStream);
                break;
            }
            case RETURN:                    return;
        }
        
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                this.deckName = DataStreams.readString(inputStream);
                break;
            }
            case RETURN:                    return;
        }
        
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                // Read with readInt to match the writeInt for cost in writeFields. Swapping either
                // side to a long would shift every field after it.
                this.cost = DataStreams.readInt(inputStream);
                break;
            }
            case RETURN:                    return;
        }
        
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                this.currency = DataStreams.readString(inputStream);
                break;
            }
            case RETURN:                    return;
        }
        
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                this.level = DataStreams.readInt(inputStream);
                break;
            }
            case RETURN:                    return;
        }
        
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                this.slot = DataStreams.readInt(inputStream);
                break;
            }
            case RETURN:                    return;
        }
        
        if (inputStream.available() == 0) { return; }
        // The last field needs no RETURN case, because stopping and carrying on end the same way
        // here.
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                this.token = DataStreams.readString(inputStream);
                break;
            }
        }
    }
    
    /**
     * Every field in this layout is preceded by the int 42. The first tag that is missing or
     * differs ends decoding and leaves the later fields as they were. Example: header, 42, deckId,
     * then 7 reads the header and deckId, consumes the 7 and stops, so deckName through token keep
     * their defaults.
     */
    protected void readFieldsIfPresent(PacketInputStream inputStream, boolean required) throws IOException {
        // When required is false, the first tag is read here too. The && short-circuits, so
        // readInt is tried only while at least one byte remains.
        if (!required && !(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.header = new BaseStat();
        // The header is decoded by BaseStat itself, pairing with the header.writeDelimited call in
        // writeDelimited.
        this.header.readFieldsOptional(inputStream, false);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.deckId = DataStreams.readString(inputStream);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.deckName = DataStreams.readString(inputStream);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.cost = DataStreams.readInt(inputStream);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.currency = DataStreams.readString(inputStream);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.level = DataStreams.readInt(inputStream);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.slot = DataStreams.readInt(inputStream);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.token = DataStreams.readString(inputStream);
    }
    
    /**
     * Writes each field as the byte 16 followed by its value, with the header block enclosed in a
     * length prefix, which is the sequence readFields expects.
     */
    @Override
    public void writeFields(PacketOutputStream outputStream) throws IOException {
        outputStream.write(16);
        // The prefix spans the six header fields up to popLengthPrefix. This is the bound
        // readFields' pushLimit uses to keep header reads inside the header.
        outputStream.pushLengthPrefix();
        outputStream.write(16);
        DataStreams.writeLong(outputStream, this.header.id);
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.header.level);
        outputStream.write(16);
        // header.lastUpdated must not be null here, since getTime() is called on it. The
        // millisecond count written is what readFields turns back into a Date.
        DataStreams.writeLong(outputStream, this.header.lastUpdated.getTime());
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.header.count);
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.header.rank);
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.header.score);
        outputStream.popLengthPrefix();
        outputStream.write(16);
        DataStreams.writeString(outputStream, this.deckId);
        outputStream.write(16);
        DataStreams.writeString(outputStream, this.deckName);
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.cost);
        outputStream.write(16);
        DataStreams.writeString(outputStream, this.currency);
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.level);
        outputStream.write(16);
        DataStreams.writeInt(outputStream, this.slot);
        outputStream.write(16);
        DataStreams.writeString(outputStream, this.token);
    }
    
    /**
     * Writes the int 42 before every field and delegates the header to BaseStat.writeDelimited.
     * Each tag here matches one check in readFieldsIfPresent, so the two must gain or lose fields
     * together.
     */
    @Override
    public void writeDelimited(PacketOutputStream outputStream) throws IOException {
        DataStreams.writeInt(outputStream, 42);
        this.header.writeDelimited(outputStream);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeString(outputStream, this.deckId);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeString(outputStream, this.deckName);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.cost);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeString(outputStream, this.currency);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.level);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeInt(outputStream, this.slot);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeString(outputStream, this.token);
    }
}
