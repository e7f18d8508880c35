/*
 * Holds a pair of long values and moves them through the same two layouts as the other messages.
 * The stream constructor consumes the base part, then picks readFields on 43, readFieldsIfPresent
 * on 42 followed by three zero bytes, and throws on any other byte. writeFields writes the byte 16
 * before each long, and writeDelimited writes the int 42 before each.
 */
package com.prirevik.protocol.messages;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.IOException;

@SuppressWarnings("all")
public class DivisionInfoRequest extends Message {
    public Long startTime = 0L;
    public Long endTime = 0L;
    
    public DivisionInfoRequest() {
        super("DivisionInfoRequest1");
    }
    
    /**
     * With nothing left after the base part, both times stay 0 and the version is V1.
     */
    public DivisionInfoRequest(PacketInputStream inputStream) throws IOException {
        super("DivisionInfoRequest1", inputStream);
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
                // The four bytes just consumed take the place of the first tag, so required is
                // true.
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
     * Reads startTime and then endTime. Each is read only when bytes remain and readFieldAction
     * returns READ for the byte 16. RETURN after startTime leaves endTime at 0.
     */
    protected void readFields(PacketInputStream inputStream) throws IOException {
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                this.startTime = DataStreams.readLong(inputStream);
                break;
            }
            case RETURN:                    return;
        }
        
        if (inputStream.available() == 0) { return; }
        switch (readFieldAction(16, inputStream)) {
            default: break;
            case READ: {
                this.endTime = DataStreams.readLong(inputStream);
                break;
            }
        }
    }
    
    /**
     * endTime is read only if another 42 tag follows startTime. A different int is consumed and
     * endTime keeps its value.
     */
    protected void readFieldsIfPresent(PacketInputStream inputStream, boolean required) throws IOException {
        if (!required && !(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.startTime = DataStreams.readLong(inputStream);
        
        if (!(inputStream.available() != 0 && DataStreams.readInt(inputStream) == 42)) {
            return;
        }
        this.endTime = DataStreams.readLong(inputStream);
    }
    
    @Override
    public void writeFields(PacketOutputStream outputStream) throws IOException {
        outputStream.write(16);
        DataStreams.writeLong(outputStream, this.startTime);
        outputStream.write(16);
        DataStreams.writeLong(outputStream, this.endTime);
    }
    
    /**
     * Tag then long for each field, the layout readFieldsIfPresent reads back.
     */
    @Override
    public void writeDelimited(PacketOutputStream outputStream) throws IOException {
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeLong(outputStream, this.startTime);
        DataStreams.writeInt(outputStream, 42);
        DataStreams.writeLong(outputStream, this.endTime);
    }
}
