package com.prirevik.net.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Data conversion utility class.
 *
 */
public abstract class DataStreams {

	/**
	 * Writes the parameter to the supplied stream in little endian format.
	 * @param os An OutputStream
	 * @param v Value to write to stream.
	 * @throws IOException 
	 */
	public static void writeLong(OutputStream os, long v) throws IOException {
		// Lowest byte first. OutputStream.write keeps only the low 8 bits of each shifted value.
		os.write((int)(v));
		os.write((int)(v>>8));
		os.write((int)(v>>16));
		os.write((int)(v>>24));
		os.write((int)(v>>32));
		os.write((int)(v>>40));
		os.write((int)(v>>48));
		os.write((int)(v>>56));
	}
	
	/**
	 * Reads the stream for a little endian long.
	 * 
	 * @param is An InputStream
	 * @return A long read from the stream.
	 * @throws IOException
	 */
	public static long readLong(InputStream is) throws IOException {
		// Each byte is 0 to 255, so the shifted terms never overlap and the sum never carries.
		// Running out of input on any byte throws EOFException.
		return requireByte(is.read())
			   + ((long)(requireByte(is.read()))<<8)
			   + ((long)(requireByte(is.read()))<<16)
			   + ((long)(requireByte(is.read()))<<24)
			   + ((long)(requireByte(is.read()))<<32)
			   + ((long)(requireByte(is.read()))<<40)
			   + ((long)(requireByte(is.read()))<<48)
			   + ((long)(requireByte(is.read()))<<56);
	}
	
	/**
	 * Writes the parameter to the supplied stream in little endian format.
	 * 
	 * @param os An OutputStream
	 * @param v An int to write to the Stream
	 * @throws IOException
	 */
	public static void writeInt(OutputStream os, int v) throws IOException {
		os.write(v);
		os.write(v>>8);
		os.write(v>>16);
		os.write(v>>24);
	}
	
	/**
	 * Reads a little endian int from the supplied stream.
	 * 
	 * @param is The InputStream
	 * @return An int
	 * @throws IOException
	 */
	public static int readInt(InputStream is) throws IOException{
		// The fourth byte shifted by 24 sets the sign bit. Bytes 1,0,0,0 give 1, and 0,0,0,0x80
		// give Integer.MIN_VALUE.
		return requireByte(is.read())
			   + (requireByte(is.read())<<8)
			   + (requireByte(is.read())<<16)
			   + (requireByte(is.read())<<24);
	}
	
	/**
	 * Writes the parameter to the supplied stream.
	 * 
	 * @param os An OutputStream
	 * @param v The float to write
	 * @throws IOException
	 */
	public static void writeFloat(OutputStream os, float v) throws IOException {
		writeInt(os, Float.floatToIntBits(v));
	}
	
	/**
	 * Reads a float from the supplied stream.
	 * 
	 * @param is An InputStream
	 * @return A float read from the stream.
	 * @throws IOException
	 */
	public static float readFloat(InputStream is) throws IOException {
			return Float.intBitsToFloat(readInt(is));
	}
	
	/**
	 * Writes a string to the supplied stream. The string is not delimited.
	 * It's size is written before the string into the stream. The string is encoded in UTF-8.
	 *
	 * @param os the output stream to write to
	 * @param v the string to write
	 * @throws IOException
	 */
	public static void writeString(OutputStream os, String v) throws IOException {
		if(v != null) {
			// The prefix is the UTF-8 byte count, not the char count. "é" is written with a prefix
			// of 2.
			byte[] bytes = v.getBytes("UTF-8");
			writeInt(os, bytes.length);
			os.write(bytes);
		} else {
			// A null string throws instead of being written.
			throw new IOException("the parameter 'value' is null");
		}
	}
	
	/**
	 * Reads a string from the supplied stream. The string's size must be written into the stream before
	 * the string. The string is encoded in UTF-8.
	 *
	 * @param is An input stream to read from the string from
	 * @return A string read from the stream.
	 * @throws IOException
	 */
	public static String readString(InputStream is) throws IOException {
		int stringSize = readInt(is);
		// A negative size is rejected inside readBytes. A stream that ends early throws
		// EOFException.
		byte[] buf = readBytes(is, stringSize);
		return new String(buf, "UTF-8");
	}
	/**
	 * Reads bounded string.
	 * 
	 * @param is An InputStream
	 * @param maxSize If the string size that's actually read from the stream exceeds this limit, throws an exception
	 * @return String or throws
	 * @throws IOException
	 */
	public static String readBoundedString(InputStream is, int maxSize) throws IOException {
		int stringSize = readInt(is);
		// A negative size passes this check and is rejected inside readBytes.
		if(stringSize>maxSize) {
			throw new IOException("String size of "+stringSize+" excedes the max size "+maxSize+" for this field");
		} else {
			byte[] buf = readBytes(is, stringSize);
			return new String(buf, "UTF-8");
		}
	}
	
	/**
	 * Reads exactly size bytes from the stream, growing the buffer as data arrives.
	 */
	private static byte[] readBytes(InputStream is, int size) throws IOException {
		if (size < 0) {
			throw new IOException("Invalid length " + size);
		}
		// Grows by doubling up to size, so a large declared size alone does not force a large
		// allocation. A size of 10000 goes 4096, 8192, 10000.
		byte[] buf = new byte[Math.min(size, 4096)];
		int count = 0;
		while (count < size) {
			if (count == buf.length) {
				buf = Arrays.copyOf(buf, (int) Math.min((long) size, buf.length * 2L));
			}
			int n = is.read(buf, count, buf.length - count);
			if (n < 0) {
				// On stream end before size bytes, the data is incomplete.
				throw new EOFException("Expected " + size + " bytes but got " + count);
			}
			count += n;
		}
		return count < buf.length ? Arrays.copyOf(buf, count) : buf;
	}
	
	/**
	 * Writes the parameter to the supplied stream.
	 * 
	 * @param os An OutputStream
	 * @param v The boolean to write
	 * @throws IOException
	 */
	public static void writeBoolean(OutputStream os, boolean v) throws IOException {
		os.write(v?1:0);
	}
	
	/**
	 * Reads a boolean from the supplied stream.
	 * 
	 * @param is An InputStream
	 * @return A boolean read from the stream.
	 * @throws IOException
	 */
	public static boolean readBoolean(InputStream is) throws IOException {
			// Any byte other than 1 reads as false.
			return requireByte(is.read()) == 1;
	}
	
	/**
	 * A simple private function that throws EOFException when -1 is encountered.
	 * @param b a value returned by a read.
	 * @return the unchanged b value
	 * @throws EOFException
	 */
	private static int requireByte(int b) throws EOFException {
		// Turns read()'s -1 sentinel into an exception so that a missing byte is never summed into
		// a value.
		if (b == -1) throw new EOFException();
		return b;
	}
}
