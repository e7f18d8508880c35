/*
 * Round-trips bytes through XorOutputStream and XorInputStream with an eight-byte key. encrypt
 * writes through the output stream into memory, and reader wraps saved bytes for reading; each
 * helper switches the cipher on before setting the key. The checks cover equal length, output that
 * differs from its input, single-byte and array calls on both sides, -1 at the end of data, a
 * changed key giving different bytes, and a read asking for more than the data holds.
 */
package com.prirevik.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** The save-file cipher: game_state.dat is written through XorOutputStream and read back through XorInputStream. */
public class XorStreamsTest {

    /**
     * Shared test key; its values are checked again after use.
     */
    private static final byte[] KEY = {10, 102, 9, 125, 88, 126, 79, 109};

    private static byte[] encrypt(byte[] key, byte[] plain) throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        XorOutputStream out = new XorOutputStream(file);
        out.setEnabled(true);
        out.setKey(key);
        // The first byte goes through the single-byte write and the rest through the array write,
        // so both paths are used; plain must therefore hold at least one byte.
        out.write(plain[0]);
        out.write(plain, 1, plain.length - 1);
        out.close();
        return file.toByteArray();
    }

    private static XorInputStream reader(byte[] key, byte[] data) {
        XorInputStream in = new XorInputStream(new ByteArrayInputStream(data));
        in.setEnabled(true);
        in.setKey(key);
        return in;
    }

    @Test
    public void saveReadsBackWithTheSameKey() throws Exception {
        byte[] plain = new byte[1000];
        // The cast wraps values above 255: i = 40 gives 280, stored as 24.
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (i * 7);
        byte[] saved = encrypt(KEY, plain);
        // The cipher neither adds nor drops bytes.
        assertEquals(plain.length, saved.length);
        assertFalse(Arrays.equals(plain, saved));

        XorInputStream in = reader(KEY, saved);
        byte[] back = new byte[plain.length];
        back[0] = (byte) in.read();
        // The array read must report all 999 remaining bytes.
        assertEquals(plain.length - 1, in.read(back, 1, plain.length - 1));
        assertArrayEquals(plain, back);
        // At the end of the file both reads report -1.
        assertEquals(-1, in.read());
        assertEquals(-1, in.read(new byte[4]));

        // The caller's key array is copied, so it is not altered by use.
        assertArrayEquals(new byte[] {10, 102, 9, 125, 88, 126, 79, 109}, KEY);
        byte[] wrongKey = KEY.clone();
        // Changing one key byte from 3 to 4 must change what is read back.
        wrongKey[0] = 4;
        byte[] garbled = new byte[plain.length];
        reader(wrongKey, saved).read(garbled);
        assertFalse(Arrays.equals(plain, garbled));
    }

    @Test
    public void shortFileGivesWhatIsThere() throws Exception {
        byte[] saved = encrypt(KEY, new byte[] {10, 20, 30});
        byte[] buf = new byte[8];
        // Only 3 bytes exist, so the read returns 3, and the rest of the buffer keeps its zeros.
        assertEquals(3, reader(KEY, saved).read(buf));
        assertArrayEquals(new byte[] {10, 20, 30, 0, 0, 0, 0, 0}, buf);
    }
}
