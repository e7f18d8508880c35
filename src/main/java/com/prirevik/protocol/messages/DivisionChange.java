/*
 * Carries a long value and two strings, decoded from the stream after the base message part or
 * written from the public fields. The constructor dispatches on the next byte. 43 leads to
 * readFields, which expects the byte 16 before each field. 42 followed by three zero bytes leads
 * to readFieldsIfPresent, which expects the int 42 before each field. Any other byte throws.
 * writeFields and writeDelimited produce those two layouts in the same field order.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

@SuppressWarnings("all")
public class DivisionChange extends Message {
    public Long value = 0L;
    public String name = "";
    public String description = "";
    
    public DivisionChange() {
        super("DivisionChange1");
    }
    
    /**
     * super consumes the base message part first. An empty remainder leaves the defaults and sets
     * V1.
     */
    public DivisionChange(PacketInputStream inputStream) throws IOException {
        super("DivisionChange1", inputStream);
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
                // required is true because the four leading bytes just consumed take the place of
                // the first tag.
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
     * Each field is read only if bytes remain and readFieldAction returns READ for the byte 16.
     * RETURN stops early, leaving the later fields at their defaults.
     */
    protected void readFields(PacketInputStream inputStream) throws IOException {
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                this.value = DataStreams.readLong(inputStream);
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
                this.description = DataStreams.readString(inputStream);
                break;
            }
        }
    }
    
    /**
     * A tag that is missing or not 42 stops decoding and leaves the remaining fields as they were.
     * Example: value, 42, name, then end of stream leaves description empty.
     */
    protected void readFieldsIfPresent(PacketInputStream inputStream, boolean required) throws IOException {
        if (!required && !(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.value = DataStreams.readLong(inputStream);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.name = DataStreams.readString(inputStream);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.description = DataStreams.readString(inputStream);
    }
    
    /**
     * value is written with writeLong, so readFields must keep using readLong for it.
     */
    @Override
    public void writeFields(PacketOutputStream outputStream) throws IOException {
        outputStream.write(16);
        DataStreams.writeLong(outputStream, this.value);
        outputStream.write(16);
        DataStreams.writeString(outputStream, this.name);
        outputStream.write(16);
        DataStreams.writeString(outputStream, this.description);
    }
    
    @Override
    public void writeDelimited(PacketOutputStream outputStream) throws IOException {
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeLong(outputStream, this.value);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeString(outputStream, this.name);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeString(outputStream, this.description);
    }
}
