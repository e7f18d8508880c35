/*
 * Holds a nested deck stat plus a session token, device id, slot, card id and count, and encodes
 * or decodes them in either of two layouts. The stream constructor reads a lead byte: 42 followed
 * by three zero bytes selects readLegacy, where an int 42 precedes each field, and 43 selects
 * readTagged, where a 16 tag precedes each field and the deck's six values sit inside a limited
 * section. writeFields and writeDelimited are the matching writers. Field order is the only thing
 * that identifies a field in both layouts, so writer and reader orders must change together.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;
import java.util.Date;

public class DeckPurchase extends Message {
    
    /**
     * Reset to a new BaseStat whenever a reader reaches the deck, so earlier deck values are not
     * carried into a decoded message.
     */
    public BaseStat deck = new BaseStat();
    /**
     * Empty-string defaults remain when a short or early-ended stream never supplies these fields.
     */
    public String sessionToken = "";
    public String deviceId = "";
    public Integer slot = 0;
    public String cardId = "";
    public Integer count = 0;
    
    /**
     * Creates a message with default values; fill the public fields before writing it out.
     */
    public DeckPurchase() {
        super("DeckPurchase1");
    }
    
    /**
     * Reads the layout byte after the superclass constructor has taken its part of the stream;
     * fields the chosen reader does not reach keep their initializers.
     */
    public DeckPurchase(PacketInputStream in) throws IOException {
        super("DeckPurchase1", in);
        
        if (in.available() == 0) {
            // Nothing to read: keep the defaults

            setVersion(ProtocolVersion.V1);
        }
        else {
            // Example: a lead byte of 43 goes to readTagged; a lead byte of 42 with three zero
            // bytes after it goes to readLegacy with required=true, because those bytes already
            // stand where the first marker would be.
            int version = in.read();
            if (version == 42) {
                // Marker 42 is only accepted when followed by three zero bytes
                if (in.read() == 0 && in.read() == 0 && in.read() == 0) {
                    setVersion(ProtocolVersion.V1);
                    
                    readLegacy(in, true);
                }
            }
            else if (version == 43) {
                // Tagged layout
                
                readTagged(in);
            }
            else {
                // Lead bytes other than 42 or 43 end decoding with an unchecked exception.
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    //--------------------------------------------------------------------------
    // Serialization
    //--------------------------------------------------------------------------
    
    protected void readTagged(PacketInputStream in) throws IOException {
        // Each readTag(16, in) checks the next field in writeFields's order. READ stores the
        // value, RETURN stops the whole read, and any other result skips just that field.
        if (in.available() != 0) {
            // A RETURN on the deck slot ends the read before anything is stored, so the whole
            // message keeps its defaults.
            switch (readTag(16, in)) {
                case READ:
                    // The deck fields are bracketed by pushLimit and popLimit, mirroring the
                    // length prefix that writeFields puts around them.
                    in.pushLimit();
                    
                    // Starting from a new BaseStat makes skipped nested fields take BaseStat's
                    // defaults rather than leftovers.
                    deck = new BaseStat();
                    
                    if (in.available() != 0) {
                        switch (readTag(16, in)) {
                            case READ:
                                // id is read as a long to match writeLong in writeFields; the
                                // other five nested values are ints except lastUpdated.
                                deck.id = com.prirevik.net.io.DataStreams.readLong(in);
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
                                deck.level = com.prirevik.net.io.DataStreams.readInt(in);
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
                                // The value is epoch milliseconds, matching getTime() in
                                // writeFields.
                                deck.lastUpdated = new Date(com.prirevik.net.io.DataStreams.readLong(in));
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
                                deck.count = com.prirevik.net.io.DataStreams.readInt(in);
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
                                deck.rank = com.prirevik.net.io.DataStreams.readInt(in);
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
                                deck.score = com.prirevik.net.io.DataStreams.readInt(in);
                                break;
                                
                            case RETURN:
                                return;
                                
                             default:
                                 break;
                        }
                    }
                    
                    // Closes the deck section on the normal path, matching popLengthPrefix in
                    // writeFields, before the top-level fields are read.
                    in.popLimit();
                    break;
                    
                case RETURN:
                    return;
                    
                 default:
                     break;
            }
        }
        
        // Example: a skip result here keeps sessionToken unchanged and moves on to deviceId; a
        // RETURN leaves sessionToken, deviceId, slot, cardId and count at their defaults.
        if (in.available() != 0) {
            switch (readTag(16, in)) {
                case READ:
                    sessionToken = com.prirevik.net.io.DataStreams.readString(in);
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
                    deviceId = com.prirevik.net.io.DataStreams.readString(in);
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
                    slot = com.prirevik.net.io.DataStreams.readInt(in);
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
                    cardId = com.prirevik.net.io.DataStreams.readString(in);
                    break;
                    
                case RETURN:
                    return;
                    
                 default:
                     break;
            }
        }
        
        // count is the final field, so a RETURN result behaves like a skip: either way the method
        // ends.
        if (in.available() != 0) {
            switch (readTag(16, in)) {
                case READ:
                    count = com.prirevik.net.io.DataStreams.readInt(in);
                    break;
                    
                 default:
                     break;
            }
        }
    }

    // Each field is preceded by a 42 marker; reading stops at the first missing one
    protected void readLegacy(PacketInputStream in, boolean required) throws IOException {
        // With required=true the || short-circuits and the deck is read without consuming a
        // marker; otherwise an int is read, and a value other than 42 returns with nothing
        // changed.
        if (required || in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            deck = new BaseStat();
            deck.readFieldsOptional(in, false);
        }
        else {
            return;
        }

        // A marker is consumed whether or not it equals 42, so the stream has moved on even when
        // the method returns here.
        if (in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            sessionToken = com.prirevik.net.io.DataStreams.readString(in);
        }
        else {
            return;
        }

        if (in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            deviceId = com.prirevik.net.io.DataStreams.readString(in);
        }
        else {
            return;
        }

        // Example: if the int after deviceId is not 42, the method returns with slot 0, cardId
        // empty and count 0.
        if (in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            slot = com.prirevik.net.io.DataStreams.readInt(in);
        }
        else {
            return;
        }

        if (in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            cardId = com.prirevik.net.io.DataStreams.readString(in);
        }
        else {
            return;
        }

        // count is last, so a missing marker simply leaves it at its default.
        if (in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            count = com.prirevik.net.io.DataStreams.readInt(in);
        }
    }

    /**
     * Writes a 16 before each field in readTagged's order, wrapping the six deck values in a
     * length-prefixed section; any change to this order must be made in readTagged too.
     */
    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        out.write(16);
        out.pushLengthPrefix();
        
        out.write(16);
        com.prirevik.net.io.DataStreams.writeLong(out, deck.id);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, deck.level);
        out.write(16);
        // Epoch milliseconds from getTime(); deck.lastUpdated must be non-null or this call
        // throws.
        com.prirevik.net.io.DataStreams.writeLong(out, deck.lastUpdated.getTime());
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, deck.count);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, deck.rank);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, deck.score);
        
        out.popLengthPrefix();
        
        out.write(16);
        com.prirevik.net.io.DataStreams.writeString(out, sessionToken);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeString(out, deviceId);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, slot);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeString(out, cardId);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, count);
    }

    /**
     * Legacy writer for readLegacy: an int 42 before each field, with the deck written by
     * BaseStat's own writeDelimited. readLegacy stops at the first int that is not 42, so every
     * marker must stay.
     */
    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        deck.writeDelimited(out);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeString(out, sessionToken);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeString(out, deviceId);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, slot);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeString(out, cardId);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, count);
    }
}
