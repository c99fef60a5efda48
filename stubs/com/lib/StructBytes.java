// Stand-in for the device maker's native device SDK: packs its st_N_ structs to and from the byte
// layout the native side uses (fields named st_<index>_<name> in index order, numbers little-endian,
// fixed-size arrays as they are allocated).
package com.lib;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StructBytes {

    private StructBytes() {
    }

    static List<Field> fields(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (Field f : c.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && f.getName().startsWith("st_")) {
                out.add(f);
            }
        }
        out.sort((a, b) -> Integer.compare(index(a.getName()), index(b.getName())));
        return out;
    }

    private static int index(String name) {
        String[] parts = name.split("_");
        try {
            return Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    public static int sizeOf(Object o) {
        return toBytes(o).length;
    }

    public static byte[] toBytes(Object o) {
        ByteBuffer b = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
        write(b, o);
        return Arrays.copyOf(b.array(), b.position());
    }

    /** Packs structs one after the other. */
    public static byte[] toBytes(List<?> list) {
        ByteBuffer b = ByteBuffer.allocate(64 * 1024 * Math.max(1, list.size())).order(ByteOrder.LITTLE_ENDIAN);
        for (Object o : list) {
            write(b, o);
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    /** Fills o from data; returns the number of bytes read. Missing bytes leave fields as they are. */
    public static int fromBytes(Object o, byte[] data, int offset) {
        if (data == null || offset >= data.length) {
            return 0;
        }
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        b.position(offset);
        try {
            read(b, o);
        } catch (java.nio.BufferUnderflowException e) {
            return data.length - offset;
        }
        return b.position() - offset;
    }

    private static void write(ByteBuffer b, Object o) {
        try {
            for (Field f : fields(o.getClass())) {
                writeValue(b, f.getType(), f.get(o));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeValue(ByteBuffer b, Class<?> t, Object v) {
        if (t == int.class) b.putInt((Integer) v);
        else if (t == short.class) b.putShort((Short) v);
        else if (t == byte.class) b.put((Byte) v);
        else if (t == long.class) b.putLong((Long) v);
        else if (t == float.class) b.putFloat((Float) v);
        else if (t == double.class) b.putDouble((Double) v);
        else if (t == char.class) b.putChar((Character) v);
        else if (t == boolean.class) b.put((byte) (((Boolean) v) ? 1 : 0));
        else if (t == byte[].class) b.put((byte[]) v);
        else if (t.isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) {
                writeValue(b, t.getComponentType(), Array.get(v, i));
            }
        } else {
            write(b, v);
        }
    }

    private static void read(ByteBuffer b, Object o) {
        try {
            for (Field f : fields(o.getClass())) {
                Class<?> t = f.getType();
                if (t.isPrimitive()) {
                    f.set(o, readPrimitive(b, t));
                } else {
                    readInto(b, t, f.get(o));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object readPrimitive(ByteBuffer b, Class<?> t) {
        if (t == int.class) return b.getInt();
        if (t == short.class) return b.getShort();
        if (t == byte.class) return b.get();
        if (t == long.class) return b.getLong();
        if (t == float.class) return b.getFloat();
        if (t == double.class) return b.getDouble();
        if (t == char.class) return b.getChar();
        return b.get() != 0;
    }

    private static void readInto(ByteBuffer b, Class<?> t, Object v) {
        if (t == byte[].class) {
            b.get((byte[]) v);
        } else if (t.isArray()) {
            Class<?> c = t.getComponentType();
            for (int i = 0; i < Array.getLength(v); i++) {
                if (c.isPrimitive()) {
                    Array.set(v, i, readPrimitive(b, c));
                } else {
                    readInto(b, c, Array.get(v, i));
                }
            }
        } else {
            read(b, v);
        }
    }

    /** Text of a zero-terminated byte field. */
    public static String text(byte[] field) {
        if (field == null) {
            return "";
        }
        int n = 0;
        while (n < field.length && field[n] != 0) {
            n++;
        }
        return new String(field, 0, n, StandardCharsets.UTF_8);
    }

    /** Writes text into a fixed byte field, zero-padded and cut to fit. */
    public static void setText(byte[] field, String s) {
        Arrays.fill(field, (byte) 0);
        if (s != null) {
            byte[] src = s.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, field, 0, Math.min(src.length, field.length - 1));
        }
    }
}
