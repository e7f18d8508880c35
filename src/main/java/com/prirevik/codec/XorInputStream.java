package com.prirevik.codec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream of unpredictable data patterns
 */
public class XorInputStream extends FilterInputStream {

	private byte[] key;
	private int keyIndex;
	private boolean enabled;

	/**
	 * Create our input stream
	 */
	public XorInputStream(InputStream in) {
		super(in);
	}

	/**
	 * Set our seed
	 */
	public void setKey(byte[] seed) {
		key = new byte[seed.length];
		System.arraycopy(seed, 0, key, 0, seed.length);
	}

	/**
	 * @see java.io.InputStream#read()
	 */
	@Override
	public int read() throws IOException {
		int c = readCipheredByte();
		if (c == 300) return -1;
		else if (c < 0) return c + 256;
		return c;
	}

	/**
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		for (int i = offset, max = offset + length; i < max; i++) {
			if (i > offset && in.available() <= 0) {
				length = i - offset;
				break;
			}
			int c = readCipheredByte();
			if (c == 300) {
				length = i == offset ? -1 : i - offset;
				break;
			}
			buffer[i] = (byte)c;
		}
		return length;
	}

	/**
	 * @see java.io.InputStream#skip(long)
	 */
	@Override
	public long skip(long n) throws IOException {
		if (!enabled) return super.skip(n);
		long skipped = 0;
		while (skipped < n && readCipheredByte() != 300) skipped++;
		return skipped;
	}

	/**
	 * Read the cipher byte which is XOR'd with our input stream; 300 marks the end of the stream
	 */
	private int readCipheredByte() throws IOException {
		int read = 300;
		if (enabled) {
			read = in.read();
			key[keyIndex] = (byte)(key[keyIndex] ^ key[(keyIndex + 1) % key.length]);

			if ((key[keyIndex] & 0x80) == 0x80) { 
				key[keyIndex] = (byte)((key[keyIndex] << 1) | 0x01);
			} 
			else {
				key[keyIndex] = (byte)(key[keyIndex] << 1);
			}

			keyIndex = ((keyIndex + key.length - 1) % key.length);

			if (read != -1) {
				read = key[keyIndex] ^ read;
			}
			else {
				read = 300;
			}
		} 
		else {
			read = in.read();
			if (read == -1) read = 300;
		}
		return read;
	}

	/**
	 * Enable or disable the XOR operation
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
