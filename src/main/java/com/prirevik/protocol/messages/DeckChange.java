/*
 * Holds a nested deck stat plus a session token, device id, slot, card id, card name and count,
 * and converts them to and from two wire layouts. The stream constructor reads one lead byte to
 * pick a reader: 42 leads to readLegacy, where each field is prefixed by an int 42, and 43 leads
 * to readTagged, where each field is prefixed by a 16 tag and the deck sits in a limited nested
 * section. writeFields emits the tagged sequence and writeDelimited the legacy one. Each reader
 * must walk the fields in exactly the order its writer emits them, because nothing but position
 * identifies a field.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;
import java.util.Date;

public class DeckChange extends Message {
    
    /**
     * Every read path that reaches the deck replaces it with a fresh BaseStat, so values from an
     * earlier deck never survive into a decoded one.
     */
    public BaseStat deck = new BaseStat();
    /**
     * Strings start empty rather than null, so a message decoded from a short stream still has a
     * usable value in every field it did not reach.
     */
    public String sessionToken = "";
    public String deviceId = "";
    public Integer slot = 0;
    public String cardId = "";
    public String cardName = "";
    public Integer count = 0;
    
    /**
     * Builds a message with default values for sending; set the public fields before calling
     * writeFields or writeDelimited.
     */
    public DeckChange() {
        super("DeckChange1");
    }
    
    /**
     * Decodes after the superclass constructor has taken its part of the stream; any field the
     * chosen reader never reaches keeps its initializer value.
     */
    public DeckChange(PacketInputStream in) throws IOException {
        super("DeckChange1", in);
        
        if (in.available() == 0) {
            // Nothing to read: keep the defaults

            setVersion(ProtocolVersion.V1);
        }
        else {
            // The lead byte picks the layout. Example: a payload starting 42,0,0,0 goes to
            // readLegacy with required=true, because those bytes are consumed in place of the
            // first field's marker; a payload starting 43 goes straight to readTagged.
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
                // Any lead byte other than 42 or 43 aborts decoding with an unchecked exception
                // instead of guessing a layout.
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }

    //--------------------------------------------------------------------------
    // Serialization
    //--------------------------------------------------------------------------
    
    protected void readTagged(PacketInputStream in) throws IOException {
        // Fields are positional: each readTag(16, in) call checks the slot for the next field in
        // writeFields's order. READ takes the value, RETURN ends the whole read and leaves later
        // fields untouched, and any other result skips only that field.
        if (in.available() != 0) {
            // A RETURN on this first slot leaves the deck and every top-level field at their
            // defaults.
            switch (readTag(16, in)) {
                case READ:
                    // The six deck fields are read between pushLimit and popLimit, matching the
                    // pushLengthPrefix and popLengthPrefix pair in writeFields.
                    in.pushLimit();
                    
                    // A fresh BaseStat means that nested fields skipped or never reached below
                    // keep BaseStat's own defaults.
                    deck = new BaseStat();
                    
                    if (in.available() != 0) {
                        switch (readTag(16, in)) {
                            case READ:
                                // Each nested field uses the DataStreams reader that matches the
                                // writer in writeFields: a long for id, ints for level, count,
                                // rank and score.
                                deck.id = com.prirevik.net.io.DataStreams.readLong(in);
                                break;
                                
                            // popLimit runs before returning so the limit pushed above is
                            // released; a RETURN inside the deck also ends the whole call, so
                            // sessionToken through count stay at their defaults.
                            case RETURN:
                                in.popLimit();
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
                                in.popLimit();
                                return;
                                
                             default:
                                 break;
                        }
                    }
                    
                    if (in.available() != 0) {
                        switch (readTag(16, in)) {
                            case READ:
                                // The long is milliseconds since the epoch, as produced by
                                // getTime() in writeFields.
                                deck.lastUpdated = new Date(com.prirevik.net.io.DataStreams.readLong(in));
                                break;
                                
                            case RETURN:
                                in.popLimit();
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
                                in.popLimit();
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
                                in.popLimit();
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
                                in.popLimit();
                                return;
                                
                             default:
                                 break;
                        }
                    }
                    
                    // Normal end of the deck section, pairing with popLengthPrefix in writeFields,
                    // before the top-level fields are checked.
                    in.popLimit();
                    break;
                    
                case RETURN:
                    return;
                    
                 default:
                     break;
            }
        }
        
        // Example: if this tag yields a skip result, sessionToken keeps its value and deviceId is
        // still checked next; if it yields RETURN, sessionToken through count all keep their
        // defaults.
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
        
        if (in.available() != 0) {
            switch (readTag(16, in)) {
                case READ:
                    cardName = com.prirevik.net.io.DataStreams.readString(in);
                    break;
                    
                case RETURN:
                    return;
                    
                 default:
                     break;
            }
        }
        
        // count is the last field, so RETURN needs no case of its own: falling to default ends the
        // method just the same.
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
        // The || short-circuits, so with required=true no marker is consumed and the deck is read
        // at once; with required=false an int is read first, and anything other than 42 returns
        // with every field unchanged.
        if (required || in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            deck = new BaseStat();
            deck.readFieldsOptional(in, false);
        }
        else {
            return;
        }

        // The marker int is consumed even when it is not 42, so a failed check still advances the
        // stream before the method returns.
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

        // Example: if the int read after deviceId is 7, the method returns here with slot 0,
        // cardId and cardName empty and count 0.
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

        if (in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            cardName = com.prirevik.net.io.DataStreams.readString(in);
        }
        else {
            return;
        }

        // Last field: a missing or wrong marker leaves count at its default without a separate
        // return.
        if (in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            count = com.prirevik.net.io.DataStreams.readInt(in);
        }
    }

    /**
     * Writes a 16 before every field in the order readTagged checks them; the six deck fields go
     * between pushLengthPrefix and popLengthPrefix. Reordering any pair, or moving a field into or
     * out of that section, shifts every later field on decode.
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
        // The date is stored as getTime() epoch milliseconds, so deck.lastUpdated must be non-null
        // when this runs.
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
        com.prirevik.net.io.DataStreams.writeString(out, cardName);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, count);
    }

    /**
     * Writes the layout readLegacy reads: an int 42 before each field and the deck through
     * BaseStat's own writeDelimited. Every marker must stay in place, since readLegacy stops at
     * the first int that is not 42.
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
        com.prirevik.net.io.DataStreams.writeString(out, cardName);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, count);
    }
}
