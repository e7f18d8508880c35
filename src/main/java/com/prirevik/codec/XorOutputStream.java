package com.prirevik.codec;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream of unpredictable data patterns
 */
public class XorOutputStream extends FilterOutputStream {

	private byte[] key;
	private int keyIndex;
	private boolean enabled;

	/**
	 * Create our output stream
	 */
	public XorOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * Set our seed
	 */
	public void setKey(byte[] seed) {
		key = new byte[seed.length];
		System.arraycopy(seed, 0, key, 0, seed.length);
	}

	/**
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	@Override
	public void write(byte[] buffer, int offset, int length) throws IOException {
		
		for (int i = offset, max = offset + length; i < max; i++) {
			writeCipheredByte(buffer[i]);
		}
	}

	/**
	 * @see java.io.OutputStream#write(byte[])
	 */
	@Override
	public void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	/**
	 * @see java.io.OutputStream#write(int)
	 */
	@Override
	public void write(int value) throws IOException {
		writeCipheredByte((byte)value);
	}

	/**
	 * Write a single byte which is XOR'd with our output stream
	 */
	private void writeCipheredByte(byte c) throws IOException {
		if (enabled) {
			key[keyIndex] = (byte)(key[keyIndex] ^ key[(keyIndex + 1) % key.length]);

			if ((key[keyIndex] & 0x80) == 0x80) { 
				key[keyIndex] = (byte)((key[keyIndex] << 1) | 0x01);
			} 
			else {
				key[keyIndex] = (byte)(key[keyIndex] << 1);
			}

			keyIndex = ((keyIndex + key.length - 1) % key.length);

			out.write((byte)(key[keyIndex] ^ c));
		} 
		else {
			out.write(c);
		}
	}

	/**
	 * Enable or disable the XOR operation
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
