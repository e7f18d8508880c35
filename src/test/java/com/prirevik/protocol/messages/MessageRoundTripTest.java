/*
 * Round-trips every message type through MessageFactory. It reads the factory's private typeIds
 * map to get the wire names, and uses a minimal record per name to learn each type's class. Each
 * instance has its public fields filled with non-default values by reflection. For V2 and then V1,
 * all messages are written back to back into one stream and read back in order. Sequence, response
 * id, version and all public fields, nested messages included, must match. A second check has the
 * factory reject a body whose first byte is 7.
 */
package com.prirevik.protocol.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.prirevik.net.Message;
import com.prirevik.net.ProtocolVersion;
import com.prirevik.net.io.DataStreams;
import com.prirevik.net.io.PacketInputStream;
import com.prirevik.net.io.PacketOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/** Every message type the factory names, written and read back through the factory in both layouts. */
public class MessageRoundTripTest {

    /**
     * The seed advances on every value request and is never reset, so each field gets a distinct
     * number across nested messages and both versions.
     */
    private int seed = 1;

    private static List<String> wireNames() throws Exception {
        // typeIds is private and static, so it is opened by reflection and read with a null
        // target; the TreeSet sorts the names so their order is the same on every run.
        Field f = MessageFactory.class.getDeclaredField("typeIds");
        f.setAccessible(true);
        return new ArrayList<String>(new TreeSet<String>(((Map<String, ?>) f.get(null)).keySet()));
    }

    /** A message of the given wire name with every field at its default: a record with an empty body. */
    private static Message blank(String name) throws Exception {
        PacketOutputStream out = new PacketOutputStream();
        // The record has the same header layout as the refused record further down, a name and two
        // ints, but nothing after them. The name passed to assertNotNull reports which wire name
        // the factory could not read.
        out.pushLengthPrefix();
        DataStreams.writeString(out, name);
        DataStreams.writeInt(out, 0);
        DataStreams.writeInt(out, 0);
        out.popLengthPrefix();
        Message m = MessageFactory.getInstance().read(new PacketInputStream(out.toByteArray()));
        assertNotNull(name, m);
        return m;
    }

    /** Gives every public field a value of its type that differs from the default. */
    private void fill(Object o) throws Exception {
        // getFields returns public fields, inherited ones included; static ones are skipped
        // because they are not part of a message instance.
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Object v = value(f.getType(), f.getGenericType());
            if (v != null) {
                f.set(o, v);
            }
        }
    }

    private Object value(Class<?> c, Type t) throws Exception {
        // The seed is bumped before the type is checked, so even a type that yields null uses up a
        // number; the first call returns 2 for an int.
        int n = ++seed;
        if (c == int.class || c == Integer.class) return n;
        // Adding 10^12 pushes the long past int range, so a long that lost its high 32 bits would
        // not compare equal.
        if (c == long.class || c == Long.class) return 1000000000000L + n;
        if (c == float.class || c == Float.class) return n + 0.5f;
        if (c == boolean.class || c == Boolean.class) return true;
        if (c == String.class) return "s" + n;
        if (c == Date.class) return new Date(1700000000000L + n);
        // The last constant differs from the first, the usual default, whenever the enum has two
        // or more constants.
        if (c.isEnum()) return c.getEnumConstants()[c.getEnumConstants().length - 1];
        if (Message.class.isAssignableFrom(c)) {
            // A nested message needs a public no-argument constructor, and it is filled the same
            // way, recursively.
            Object m = c.getConstructor().newInstance();
            fill(m);
            return m;
        }
        // Element types come only from generic arguments, so a collection without them cannot be
        // filled.
        if (!(t instanceof ParameterizedType)) return null; // a raw collection keeps its default
        Type[] args = ((ParameterizedType) t).getActualTypeArguments();
        if (List.class.isAssignableFrom(c)) {
            List<Object> list = new ArrayList<Object>();
            // The element type must be a plain class here; a parameterized element type would fail
            // this cast.
            list.add(value((Class<?>) args[0], args[0]));
            list.add(value((Class<?>) args[0], args[0]));
            return list;
        }
        if (Map.class.isAssignableFrom(c)) {
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put(value((Class<?>) args[0], args[0]), value((Class<?>) args[1], args[1]));
            // Keys are drawn separately, but a key type with one possible value, such as boolean,
            // gives the same key twice, so the map then holds a single entry.
            map.put(value((Class<?>) args[0], args[0]), value((Class<?>) args[1], args[1]));
            return map;
        }
        return null;
    }

    /** Public fields compared one by one, nested messages and lists of them included. */
    private static void assertSame(String where, Object a, Object b) throws Exception {
        // Messages and lists are compared field by field and element by element, so nested
        // messages are matched by content rather than by Message.equals; other values, maps
        // included, fall to equals.
        if (a instanceof Message && b instanceof Message) {
            assertEquals(where, a.getClass(), b.getClass());
            for (Field f : a.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    assertSame(where + "." + f.getName(), f.get(a), f.get(b));
                }
            }
        } else if (a instanceof List && b instanceof List) {
            assertEquals(where + ".size", ((List<?>) a).size(), ((List<?>) b).size());
            for (int i = 0; i < ((List<?>) a).size(); i++) {
                assertSame(where + "[" + i + "]", ((List<?>) a).get(i), ((List<?>) b).get(i));
            }
        } else {
            assertEquals(where, a, b);
        }
    }

    @Test
    public void everyTypeReadsBackWhatItWroteInBothLayouts() throws Exception {
        List<String> names = wireNames();
        // The count is fixed, so adding or removing a type in the factory requires changing this
        // number.
        assertEquals(76, names.size());
        for (ProtocolVersion version : new ProtocolVersion[] {ProtocolVersion.V2, ProtocolVersion.V1}) {
            // all records one after another in one stream, as in the message buffer file
            List<Message> sent = new ArrayList<Message>();
            PacketOutputStream out = new PacketOutputStream();
            for (String name : names) {
                // blank is used only to learn the class, and a fresh instance is built to be
                // filled.
                Message m = blank(name).getClass().getConstructor().newInstance();
                fill(m);
                m.setVersion(version);
                // Sequences run 1, 2, 3 and so on, and response ids run 100, 101 and so on, so a
                // record read out of place shows up as a mismatch.
                m.setSequence(sent.size() + 1);
                m.setResponseTo(sent.size() + 100);
                m.write(out);
                sent.add(m);
            }
            // All records share one stream, so each read must consume exactly its own record, or
            // every later record is misread.
            PacketInputStream in = new PacketInputStream(out.toByteArray());
            for (Message m : sent) {
                Message back = MessageFactory.getInstance().read(in);
                String where = version + " " + m.getClass().getSimpleName();
                assertNotNull(where, back);
                assertEquals(where, m.getSequence(), back.getSequence());
                assertEquals(where, m.getResponseTo(), back.getResponseTo());
                assertEquals(where, m.getVersion(), back.getVersion());
                assertSame(where, m, back);
            }
            assertEquals(0, in.available());
        }
    }

    @Test
    public void aBodyOpeningWithNeitherLayoutsByteIsRefused() throws Exception {
        PacketOutputStream out = new PacketOutputStream();
        out.pushLengthPrefix();
        DataStreams.writeString(out, "PageView1");
        DataStreams.writeInt(out, 1);
        DataStreams.writeInt(out, 0);
        // After the same name and two ints, the first body byte is 7.
        out.write(7);
        out.popLengthPrefix();
        try {
            MessageFactory.getInstance().read(new PacketInputStream(out.toByteArray()));
            fail("a body opening with 7 was read");
        } catch (RuntimeException expected) {
            // The exception text is compared exactly, spelling included.
            assertEquals("Incompatable grunt version '7'", expected.getMessage());
        }
    }
}
