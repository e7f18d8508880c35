package com.prirevik.net.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Byte array output stream that supports packetized buffers.
 */
public class PacketOutputStream extends ByteArrayOutputStream {
    /**
     * Four zero bytes reserve room for the length that popLengthPrefix writes back.
     */
    private static final byte[] LENGTH_PLACEHOLDER = new byte[4];
    
    private List positions = new LinkedList();
    
    /**
     * Push a length prefix onto the stream.
     * 
     * @throws IOException
     */
    public void pushLengthPrefix() throws IOException {
        positions.add(0, Integer.valueOf(count));
        write(LENGTH_PLACEHOLDER);
    }
    
    /**
     * Pop the current length prefix from the stream.
     */
    public void popLengthPrefix() {
        int pos = ((Integer) positions.remove(0)).intValue();
        // The length excludes the 4 prefix bytes. With the prefix at 10 and count 24, the length
        // is 10.
        int length = count - pos - 4;
        
        // Write the length prefix, least significant byte first
        buf[pos++] = (byte) length; // LSB
        buf[pos++] = (byte) (length >> 8);
        buf[pos++] = (byte) (length >> 16);
        buf[pos++] = (byte) (length >> 24); // MSB
    }
    
    /**
     * Get the buffer.
     * 
     * @return Buffer
     */
    public byte[] getBuffer() {
        // Returns the internal array, whose length can exceed the bytes written (count). A later
        // write may replace the array.
        return buf;
    }
}
