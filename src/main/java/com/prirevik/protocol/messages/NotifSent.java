/*
 * Carries one sent-notification record: a source, a Platform category, a send date, and title,
 * message and link strings. The stream constructor picks the decoder from the first body byte: 42
 * for a legacy layout of three zero bytes followed by marker-prefixed fields, 43 for a tagged
 * layout. Any field not present keeps its default. writeFields and writeDelimited emit the same
 * six fields in the same fixed order, so readers and writers must change together.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;
import java.util.Date;

public class NotifSent extends Message {
    public String source;
    public Platform category;
    public Date sentDate;
    public String title;
    public String message;
    public String link;
    
    public NotifSent() {
        super("NotifSent1");
        // Defaults are set before any reading, so fields missing from a short body keep an empty
        // string, Platform.DEFAULT or the epoch date.
        this.source = "";
        this.category = Platform.DEFAULT;
        this.sentDate = new Date(0);
        this.title = "";
        this.message = "";
        this.link = "";
    }
    
    public NotifSent(PacketInputStream in) throws IOException {
        super("NotifSent1", in);
        this.source = "";
        this.category = Platform.DEFAULT;
        this.sentDate = new Date(0);
        this.title = "";
        this.message = "";
        this.link = "";
        
        // An empty body is taken as version 1 with every field at its default.
        if (in.available() == 0) {
            setVersion(ProtocolVersion.V1);
        } else {
            int version = in.read();
            if (version == 42) {
                // the legacy header is followed by three zero bytes
                int pad1 = in.read();

                // Any nonzero padding byte drops out of the nesting with defaults kept and no
                // version set; no exception is raised.
                if (pad1 == 0) {
                    int pad2 = in.read();

                    if (pad2 == 0) {
                        int pad3 = in.read();

                        if (pad3 == 0) {
                            setVersion(ProtocolVersion.V1);
                            // Passing true skips the marker before source, so source is read
                            // directly after the padding.
                            readOptionalFields(in, true);
                            return;
                        }
                    }
                }
            } else {
                if (version == 43) {
                    readFields(in);
                    return;
                }
                // Any header other than 42 or 43 aborts construction with an unchecked exception.
                throw new RuntimeException("Incompatable grunt version '" + version + "'");
            }
        }
    }
    
    /**
     * Reads the tagged form one field at a time in fixed order, each behind a 16 tag checked by
     * readFieldAction. A RETURN or an exhausted stream stops early and leaves later fields at
     * their defaults. Unlike LoadTimes, no inner limit is pushed here.
     */
    protected void readFields(PacketInputStream in) throws IOException {
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.source = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    int platInt = DataStreams.readInt(in);
                    // Ordinal bounds check: a value such as -1, or one equal to the number of
                    // Platform constants, becomes DEFAULT.
                    this.category = platInt >= 0 && platInt < Platform.values().length ? Platform.values()[platInt] : Platform.DEFAULT;
                    break;
                case RETURN:
                    return;
            }
        }
        
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.sentDate = new Date(DataStreams.readLong(in));
                    break;
                case RETURN:
                    return;
            }
        }
        
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.title = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.message = DataStreams.readString(in);
                    break;
                case RETURN:
                    return;
            }
        }
        
        if (in.available() != 0) {
            switch (readFieldAction(16, in)) {
                case READ:
                    this.link = DataStreams.readString(in);
                    break;
            }
        }
    }
    
    protected void readOptionalFields(PacketInputStream in, boolean debug) throws IOException {
        // With debug false, every field including source must be preceded by an int marker of 42;
        // with true, the first marker is skipped. The first marker that is not 42 is consumed and
        // ends reading, so the remaining fields keep their defaults.
        if ((debug || (in.available() != 0 && DataStreams.readInt(in) == 42))) {
            this.source = DataStreams.readString(in);
            
            if (in.available() != 0 && DataStreams.readInt(in) == 42) {
                int platInt = DataStreams.readInt(in);
                this.category = platInt >= 0 && platInt < Platform.values().length ? Platform.values()[platInt] : Platform.DEFAULT;
                
                if (in.available() != 0 && DataStreams.readInt(in) == 42) {
                    this.sentDate = new Date(DataStreams.readLong(in));
                    
                    if (in.available() != 0 && DataStreams.readInt(in) == 42) {
                        this.title = DataStreams.readString(in);
                        
                        if (in.available() != 0 && DataStreams.readInt(in) == 42) {
                            this.message = DataStreams.readString(in);
                            
                            if (in.available() != 0 && DataStreams.readInt(in) == 42) {
                                this.link = DataStreams.readString(in);
                            }
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void writeFields(PacketOutputStream out) throws IOException {
        // Each 16 tag pairs with one readFieldAction call in readFields, and field order must
        // match on both sides. category and sentDate are dereferenced, so they must be non-null.
        out.write(16);
        DataStreams.writeString(out, this.source);
        out.write(16);
        DataStreams.writeInt(out, this.category.ordinal());
        out.write(16);
        DataStreams.writeLong(out, this.sentDate.getTime());
        out.write(16);
        DataStreams.writeString(out, this.title);
        out.write(16);
        DataStreams.writeString(out, this.message);
        out.write(16);
        DataStreams.writeString(out, this.link);
    }
    
    @Override
    public void writeDelimited(PacketOutputStream out) throws IOException {
        // Every field, source included, is preceded by marker 42. This is the layout
        // readOptionalFields reads with debug false.
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.source);
        DataStreams.writeInt(out, 42);
        DataStreams.writeInt(out, this.category.ordinal());
        DataStreams.writeInt(out, 42);
        DataStreams.writeLong(out, this.sentDate.getTime());
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.title);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.message);
        DataStreams.writeInt(out, 42);
        DataStreams.writeString(out, this.link);
    }
}
