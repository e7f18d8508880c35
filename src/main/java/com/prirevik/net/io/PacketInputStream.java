package com.prirevik.net.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Byte array input stream that supports packetized buffers.
 */
public class PacketInputStream extends ByteArrayInputStream {
    /**
     * A stack of absolute end positions, innermost first. Nested packets must push and pop in LIFO
     * order.
     */
    private List limits = new LinkedList();
    
    /**
     * Constructor.
     * 
     * @param buf Buffer
     */
    public PacketInputStream(byte[] buf) {
        super(buf);
    }
    
    /**
     * Push a limit onto the input stream.
     * 
     * @throws IOException
     */
    public void pushLimit() throws IOException {
        int size = DataStreams.readInt(this);
        // The limit is stored as an absolute index. A size of 10 read from offset 0 leaves pos at
        // 4, giving a limit of 14.
        limits.add(0, Integer.valueOf(size + pos));
    }
    
    /**
     * Pop a limit into the input stream.
     */
    public void popLimit() {
        // Jumps to the packet end and skips any unread bytes. Popping with no limit pushed throws.
        pos = ((Integer) limits.remove(0)).intValue();
    }
    
    /**
     * How many limits are pushed.
     */
    public int limitDepth() {
        return limits.size();
    }
    
    /* (non-Javadoc)
     * @see java.io.InputStream#available()
     */
    @Override
    public synchronized int available() {
        if (limits.isEmpty()) {
            return super.available();
        }
        int limit = ((Integer) limits.get(0)).intValue();
        // Counts only the bytes before the innermost limit, and never returns a negative number.
        return Math.max(0, limit - pos);
    }
}
