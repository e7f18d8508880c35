/*
 * Checks that bytes deflated by one ZlibXorCodec come back unchanged from a second instance's
 * inflate, message after message in the same order. It also checks that records framed with
 * PacketOutputStream length prefixes read back field by field through PacketInputStream's
 * pushLimit/popLimit. The last part covers failures: damaged wire data, a truncated int, a string
 * over its bound and a null string.
 */
package com.prirevik.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

/** The packet codec and framing between client and server, over several messages of one connection. */
public class ZlibXorCodecTest {

    /** One record as the messages write it: a type name, then a length-prefixed body. */
    private static byte[] record(String name, int n, long t, String text) throws IOException {
        // Everything written between pushLengthPrefix and popLengthPrefix becomes the prefixed
        // body, and the type name stays outside it, so the reader must take the name before
        // pushLimit.
        PacketOutputStream out = new PacketOutputStream();
        DataStreams.writeString(out, name);
        out.pushLengthPrefix();
        DataStreams.writeInt(out, n);
        DataStreams.writeLong(out, t);
        // With n = i - 1 running from -1 to 2, n / 4f gives -0.25, 0, 0.25 and 0.5, so both signs
        // and fractional floats go over the wire.
        DataStreams.writeFloat(out, n / 4f);
        // The low bit of t is the low bit of i, since i is OR-ed into a value whose low 40 bits
        // are zero, so the reader expects (i & 1) == 0.
        DataStreams.writeBoolean(out, (t & 1) == 0);
        DataStreams.writeString(out, text);
        out.popLengthPrefix();
        return out.toByteArray();
    }

    @Test
    public void serverReadsBackEachMessageTheClientSent() throws Exception {
        ZlibXorCodec client = new ZlibXorCodec();
        ZlibXorCodec server = new ZlibXorCodec();
        // The seeded Random makes the long text identical on every run, so a failure repeats
        // exactly.
        char[] big = new char[70000];
        Random random = new Random(7);
        for (int i = 0; i < big.length; i++) big[i] = (char) ('a' + random.nextInt(26));
        // The list holds an empty text, a non-ASCII one and a long one, followed by a short one,
        // so the last message passes through the codec pair after a large message.
        String[] texts = {"", "héllo", new String(big), "again"};
        for (int i = 0; i < texts.length; i++) {
            // Here -5L << 40 is -5497558138880 and its low 40 bits are zero, so for i = 2 the long
            // is -5497558138878: a negative value with high bits set.
            byte[] sent = record("ClientInfo1", i - 1, -5L << 40 | i, texts[i]);
            byte[] wire = client.deflate(sent);
            // This shows deflate actually changed the bytes rather than passing them through.
            assertFalse(Arrays.equals(sent, wire));
            byte[] got = server.inflate(wire);
            assertArrayEquals(sent, got);

            PacketInputStream in = new PacketInputStream(got);
            assertEquals("ClientInfo1", DataStreams.readBoundedString(in, 30));
            in.pushLimit();
            assertEquals(i - 1, DataStreams.readInt(in));
            assertEquals(-5L << 40 | i, DataStreams.readLong(in));
            assertEquals((i - 1) / 4f, DataStreams.readFloat(in), 0f);
            assertEquals((i & 1) == 0, DataStreams.readBoolean(in));
            assertEquals(texts[i], DataStreams.readString(in));
            // Zero bytes left inside the limit proves the body held exactly the fields written,
            // with no padding.
            assertEquals(0, in.available());
            in.popLimit();
        }
        // An empty message survives too.
        assertEquals(0, server.inflate(client.deflate(new byte[0])).length);
    }

    @Test
    public void recordsNestAndSkipUnreadBytes() throws Exception {
        PacketOutputStream out = new PacketOutputStream();
        out.pushLengthPrefix();
        DataStreams.writeInt(out, 1);
        out.pushLengthPrefix();
        DataStreams.writeString(out, "inner");
        out.popLengthPrefix();
        DataStreams.writeInt(out, 2);
        out.popLengthPrefix();
        DataStreams.writeInt(out, 3);

        PacketInputStream in = new PacketInputStream(out.toByteArray());
        in.pushLimit();
        assertEquals(1, DataStreams.readInt(in));
        in.pushLimit();
        // The inner limit counts only the inner record's body, not what remains of the outer one.
        assertEquals(9, in.available());
        in.popLimit(); // skips "inner" unread
        // popLimit skipped the unread inner body, so reading resumes right after the inner record.
        assertEquals(2, DataStreams.readInt(in));
        assertEquals(0, in.available());
        in.popLimit();
        assertEquals(3, DataStreams.readInt(in));
    }

    @Test
    public void damagedOrShortInputFails() throws Exception {
        ZlibXorCodec client = new ZlibXorCodec();
        byte[] wire = client.deflate(record("Runs1", 1, 2, "x"));
        // The cipher is a stream: flipping a byte flips the zlib header byte beneath it.
        wire[4] ^= 0x55;
        try {
            new ZlibXorCodec().inflate(wire);
            fail("damaged zlib data was accepted");
        } catch (IOException expected) {
        }

        // Three bytes are one short of an int, so readInt ends with EOFException rather than
        // returning a partial value.
        PacketInputStream in = new PacketInputStream(new byte[] {1, 0, 0});
        try {
            DataStreams.readInt(in);
            fail();
        } catch (EOFException expected) {
        }
        PacketOutputStream out = new PacketOutputStream();
        // This name is 31 characters, one over the bound of 30 used below, and the error message
        // must report that length.
        DataStreams.writeString(out, "RequestMultiplayerServer1xxxxxx");
        try {
            // A plain ByteArrayInputStream is passed here, so readBoundedString takes any
            // InputStream, not only PacketInputStream.
            DataStreams.readBoundedString(new ByteArrayInputStream(out.toByteArray()), 30);
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("31"));
        }
        try {
            // A null string is refused with an IOException instead of being written.
            DataStreams.writeString(out, null);
            fail();
        } catch (IOException expected) {
        }
    }
}
