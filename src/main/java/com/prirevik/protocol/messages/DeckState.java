/*
 * Holds a flat record of a deck name and four int fields (slot, count, state, level) and converts
 * it to and from two layouts. The stream constructor reads a lead byte: 42 followed by three zero
 * bytes selects readLegacy, where an int 42 precedes each field, and 43 selects readTagged, where
 * a 16 tag precedes each field. writeDelimited and writeFields are the matching writers, and both
 * readers depend on fields arriving in the same order they are written.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;

import java.io.IOException;

public class DeckState extends Message {
    
    public String deckName = "";
    public Integer slot = 0;
    public Integer count = 0;
    public Integer state = 0;
    public Integer level = 0;
    
    /**
     * Creates a message with default values for the caller to fill before writing.
     */
    public DeckState() {
        super("DeckState1");
    }
    
    /**
     * Any field the chosen reader does not reach keeps its initializer value after decoding.
     */
    public DeckState(PacketInputStream in) throws IOException {
        super("DeckState1", in);
        
        if (in.available() == 0) {
            // Nothing to read: keep the defaults

            setVersion(ProtocolVersion.V1);
        }
        else {
            // Example: 43 selects readTagged; 42,0,0,0 selects readLegacy with required=true,
            // since those bytes take the place of the first marker.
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
        // Fields are checked in writeFields's order. READ stores the value, RETURN stops reading,
        // and any other result skips that one field.
        if (in.available() != 0) {
            // Example: a RETURN here leaves deckName empty and all four ints at 0; a skip result
            // leaves deckName unchanged and goes on to check slot.
            switch (readTag(16, in)) {
                case READ:
                    deckName = com.prirevik.net.io.DataStreams.readString(in);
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
                    count = com.prirevik.net.io.DataStreams.readInt(in);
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
                    state = com.prirevik.net.io.DataStreams.readInt(in);
                    break;
                    
                case RETURN:
                    return;
                    
                 default:
                     break;
            }
        }
        
        // level is the final field, so a RETURN result needs no case: the default branch ends the
        // method the same way.
        if (in.available() != 0) {
            switch (readTag(16, in)) {
                case READ:
                    level = com.prirevik.net.io.DataStreams.readInt(in);
                    break;
                    
                 default:
                     break;
            }
        }
    }

    // Each field is preceded by a 42 marker; reading stops at the first missing one
    protected void readLegacy(PacketInputStream in, boolean required) throws IOException {
        // The || short-circuits, so required=true reads deckName without consuming a marker;
        // otherwise an int is read, and a value other than 42 returns at once.
        if (required || in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            deckName = com.prirevik.net.io.DataStreams.readString(in);
        }
        else {
            return;
        }

        // The marker int is consumed even when it is not 42. Example: if it is 5, the method
        // returns with slot, count, state and level all 0.
        if (in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            slot = com.prirevik.net.io.DataStreams.readInt(in);
        }
        else {
            return;
        }

        if (in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            count = com.prirevik.net.io.DataStreams.readInt(in);
        }
        else {
            return;
        }

        if (in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            state = com.prirevik.net.io.DataStreams.readInt(in);
        }
        else {
            return;
        }

        if (in.available() != 0 && com.prirevik.net.io.DataStreams.readInt(in) == 42) {
            level = com.prirevik.net.io.DataStreams.readInt(in);
        }
    }

    /**
     * Emits a 16 before each field in the order readTagged checks them; moving one field shifts
     * every field after it on decode.
     */
    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        out.write(16);
        com.prirevik.net.io.DataStreams.writeString(out, deckName);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, slot);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, count);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, state);
        out.write(16);
        com.prirevik.net.io.DataStreams.writeInt(out, level);
    }

    /**
     * Writes the layout readLegacy expects, with an int 42 ahead of each field; readLegacy stops
     * at the first int that is not 42, so every marker must stay.
     */
    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeString(out, deckName);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, slot);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, count);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, state);
        com.prirevik.net.io.DataStreams.writeInt(out, 42);
        com.prirevik.net.io.DataStreams.writeInt(out, level);
    }
}
