/*
 * Packs packets into a framed zlib form with a rolling byte-by-byte XOR on top, and unpacks them
 * again. deflate compresses a whole packet into pieces, each preceded by a four-byte count, then
 * XORs every output byte using the decode key state. inflate first XORs every incoming byte using
 * the encode key state, then walks the count-prefixed pieces and inflates each one. Each key array
 * and its index carry over from call to call, so both ends must put the same bytes through in the
 * same order for the XOR to line up. closeInput and closeOutput end the zlib objects and record
 * where the close happened, for later warnings.
 */
package com.prirevik.codec;

import com.prirevik.grunt.net.PacketCodec;
import com.prirevik.net.io.DataStreams;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Zlib compression with xor encoding.
 */
public class ZlibXorCodec implements PacketCodec {
    
    //
    //----------------------------------------------------------------------------
    //	Class Data
    //----------------------------------------------------------------------------
    //
    
    /** The logger for this class. */
    private final static Logger LOG = Logger.getLogger(ZlibXorCodec.class.getName());
    
    
    //
    //----------------------------------------------------------------------------
    //	Instance Data
    //----------------------------------------------------------------------------
    //
    
    /** Encoding index. */
    private int encodeIndex;
    
    /** Decoding index. */
    private int decodeIndex;
    
    /** Cause of the input stream's close. */
    private Exception inputCloseCause = null;
    
    /** Cause of the output stream's close. */
    private Exception outputCloseCause = null;
    
    /** Encoding key. */
    private byte[] encodeKey = new byte[] { (byte)1, (byte)2, (byte)3, (byte)4, (byte)5, (byte)6, (byte)7, (byte)8 };
    
    /** Decoding key. */
    private byte[] decodeKey = new byte[] { (byte)1, (byte)2, (byte)3, (byte)4, (byte)5, (byte)6, (byte)7, (byte)8 };
    
    /** Inflater. */
    private final Inflater inflater;
    
    /** Deflater. */
    private final Deflater deflater;
    
    /** Buffer for inflating. */
    private byte[] inflateBuffer = new byte[512];
    
    /** Buffer for deflating. */
    private byte[] deflateBuffer = new byte[512];
    
    
    //
    //----------------------------------------------------------------------------
    //	Constructors
    //----------------------------------------------------------------------------
    //
    
    /** Creates a new ZlibXorCodec. */
    public ZlibXorCodec() {
        // One Inflater and one Deflater are kept per codec and reused for each packet through
        // reset; end in closeInput or closeOutput releases them.
        inflater = new Inflater();
        deflater = new Deflater();
    }
    
    
    //
    //----------------------------------------------------------------------------
    //	PacketCodec Interface
    //----------------------------------------------------------------------------
    //
    
    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] inflate(byte[] data) throws IOException {
        // Both catch blocks rethrow the exception unchanged; if closeInput already ran, they first
        // log the stack trace captured at close time, so an error can be tied to where the input
        // was closed.
        try {
            int read = data.length;
            
            int index = 0;
            for (int i = 0; i < read; ++i) {
                // The XOR is undone in place, so the caller's array is overwritten. The encode key
                // advances one step per byte, so every byte of every packet must pass through here
                // once, in order.
                data[i] = encryptByte(data[index++]);
            }
            
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            
            // reset clears what the previous packet left behind, so each call starts a fresh zlib
            // stream.
            inflater.reset();
            
            index = 0;
            while (index < read) {
                int inflateRead;
                
                // Each piece starts with a four-byte size built least significant byte first; for
                // example, bytes 0x10 0x00 0x00 0x00 give a size of 16, and the next 16 bytes go
                // to the Inflater.
                int size = data[index++] & 0xFF;
                size += (data[index++] << 8);
                size += (data[index++] << 16);
                size += (data[index++] << 24);
                
                // setInput takes size bytes starting at index, and index then jumps past them to
                // the next size; the outer loop ends once index reaches the end of the array.
                inflater.setInput(data, index, size);
                index += size;
                
                // Inflating repeats into the 512-byte buffer until a call yields no bytes, so a
                // piece that expands past 512 bytes is drained over several calls.
                do {
                    try {
                        inflateRead = inflater.inflate(inflateBuffer, 0, inflateBuffer.length);
                    }
                    catch (DataFormatException e) {
                        // A DataFormatException becomes an IOException, so callers get one
                        // exception type for bad input.
                        throw new IOException("Problem inflating data");
                    }
                    out.write(inflateBuffer, 0, inflateRead);
                } while (inflateRead != 0);
            }
            
            inflater.reset();
            
            return out.toByteArray();
        }
        catch (IOException e) {
            if (inputCloseCause != null) {
                LOG.log(Level.WARNING, "Error when wraping in, but connection already closed", inputCloseCause);
            }
            throw e;
        }
        catch (RuntimeException e) {
            if (inputCloseCause != null) {
                LOG.log(Level.WARNING, "Error when wraping in, but connection already closed", inputCloseCause);
            }
            throw e;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] deflate(byte[] data) throws IOException {
        try {
            // reset comes before setInput, so no state from the last packet carries into this one.
            deflater.reset();
            deflater.setInput(data);
            
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int count;
            
            // Before finish is called, deflate may return 0 while it holds input back. This loop
            // collects whatever it gives early and writes each piece as a four-byte count followed
            // by that many bytes.
            do {
                count = deflater.deflate(deflateBuffer);
                if (count == 0) {
                    break;
                }
                else {
                    DataStreams.writeInt(out, count);
                    out.write(deflateBuffer, 0, count);
                }
            } while (!(count == 0));

            // finish marks the end of input. The second loop can then flush the held data and the
            // stream end, again in count-prefixed pieces, until finished is true or no bytes come
            // out.
            deflater.finish();

            while (!deflater.finished()) {
                count = deflater.deflate(deflateBuffer);
                if (count == 0) {
                    break;
                }
                else {
                    DataStreams.writeInt(out, count);
                    out.write(deflateBuffer, 0, count);
                }
            }

            deflater.reset();
            
            // The XOR runs only after framing, so the count prefixes are masked too, and inflate
            // must unmask before it can parse them.
            byte[] bytes = out.toByteArray();
            
            int index = 0;
            for (int i = 0; i < bytes.length; i++) {
                bytes[index++] = decryptByte(bytes[i]);
            }
            
            return bytes;
        }
        catch (IOException e) {
            if (outputCloseCause != null) {
                LOG.log(Level.WARNING, "Error when wraping in, but connection already closed", outputCloseCause);
            }
            throw e;
        }
        catch (NullPointerException e) {
            // This handler sits before the general RuntimeException one, so a NullPointerException
            // is logged without a cause and the method returns null instead of throwing.
            LOG.log(Level.WARNING, "Null pointer exception on connection close");
            return null;
        }
        catch (RuntimeException e) {
            if (outputCloseCause != null) {
                LOG.log(Level.WARNING, "Error when wraping in, but connection already closed", outputCloseCause);
            }
            throw e;
        }
    }
    
    /**
     * Xor encode a single byte.
     */
    private byte encryptByte(byte i) {
        // One key step: the byte at encodeIndex is XORed with its right neighbour, wrapping at the
        // end. With the starting key 1 to 8 and index 0, key[0] becomes 1^2 = 3.
        encodeKey[encodeIndex] = (byte)(encodeKey[encodeIndex] ^ encodeKey[((encodeIndex + 1) % encodeKey.length)]);

        // A set top bit is carried into bit 0 as the byte shifts left, so this is a one-bit left
        // rotation; 3 has no top bit and becomes 6.
        if ((encodeKey[encodeIndex] & 0x80) == 0x80) { 
            encodeKey[encodeIndex] = (byte)((encodeKey[encodeIndex] << 1) | 0x01);
        } 
        else {
            encodeKey[encodeIndex] = (byte)(encodeKey[encodeIndex] << 1);
        }

        // The index then steps one place left with wraparound, 0 to 7 for eight bytes, and the
        // byte used for the XOR is the one at the new index, not the one just changed. The first
        // call therefore XORs with 8; the next sets key[7] to (8^6)<<1 = 28 and XORs with key[6] =
        // 7.
        encodeIndex = ((encodeIndex + encodeKey.length - 1) % encodeKey.length);
        
        i = (byte)(encodeKey[encodeIndex] ^ i);

        return i;
    }
    
    /**
     * Xor decode a single byte.
     */
    private byte decryptByte(byte i) {
        // This is the same step as encryptByte but on decodeKey and decodeIndex, so the two
        // directions keep separate states; the other end must step a matching key over the same
        // bytes.
        decodeKey[decodeIndex] = (byte)(decodeKey[decodeIndex] ^ decodeKey[((decodeIndex + 1) % decodeKey.length)]);

        if ((decodeKey[decodeIndex] & 0x80) == 0x80) { 
            decodeKey[decodeIndex] = (byte)((decodeKey[decodeIndex] << 1) | 0x01);
        } 
        else {
            decodeKey[decodeIndex] = (byte)(decodeKey[decodeIndex] << 1);
        }

        decodeIndex = ((decodeIndex + decodeKey.length - 1) % decodeKey.length);

        i = (byte)(decodeKey[decodeIndex] ^ i);

        return i;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void closeInput() {
        // The new Exception is kept only for the stack trace of this close call, which later
        // warnings log; after end, the Inflater cannot be used again.
        inputCloseCause = new Exception();
        inflater.end();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void closeOutput() {
        // Records the close-time stack trace for the warnings in deflate, then ends both zlib
        // objects.
        outputCloseCause = new Exception();
        inflater.end();
        deflater.end();
    }
}
