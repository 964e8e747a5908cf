// Stand-in for the Flutter embedding (io.flutter), which no package registry serves: only the members this project calls.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binary codec for null, booleans, numbers, strings, byte/int/long/float/double arrays, lists and maps: each value is
 * a type byte and its payload. As with Dart integers, a whole number that fits in 32 bits decodes as Integer.
 */
public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    /**
     * There is no type 5 here: a BigInteger, which Flutter writes as a hex string under type 5,
     * throws the unsupported-value error in this stub.
     */
    private static final byte DOUBLE = 6;
    private static final byte STRING = 7;
    private static final byte BYTE_ARRAY = 8;
    private static final byte INT_ARRAY = 9;
    private static final byte LONG_ARRAY = 10;
    private static final byte DOUBLE_ARRAY = 11;
    private static final byte LIST = 12;
    private static final byte MAP = 13;
    private static final byte FLOAT_ARRAY = 14;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, message);
        ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
        buffer.put(stream.toByteArray());
        buffer.rewind();
        return buffer;
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // This stub reads big-endian, unlike Flutter, which uses the platform's byte order
        // (little-endian on Android), so this stub's bytes differ from Flutter's for the same
        // value.
        message.order(ByteOrder.BIG_ENDIAN);
        Object value = readValue(message);
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    protected void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(NULL);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            stream.write(INT);
            writeInt(stream, ((Number) value).intValue());
        } else if (value instanceof Long) {
            stream.write(LONG);
            writeLong(stream, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            stream.write(DOUBLE);
            // A double is written without the padding Flutter adds to align it to 8 bytes; array
            // payloads get no alignment here either.
            writeLong(stream, Double.doubleToLongBits(((Number) value).doubleValue()));
        } else if (value instanceof CharSequence) {
            stream.write(STRING);
            writeBytes(stream, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            stream.write(BYTE_ARRAY);
            writeBytes(stream, (byte[]) value);
        } else if (value instanceof int[]) {
            stream.write(INT_ARRAY);
            int[] array = (int[]) value;
            writeInt(stream, array.length);
            for (int n : array) {
                writeInt(stream, n);
            }
        } else if (value instanceof long[]) {
            stream.write(LONG_ARRAY);
            long[] array = (long[]) value;
            writeInt(stream, array.length);
            for (long n : array) {
                writeLong(stream, n);
            }
        } else if (value instanceof double[]) {
            stream.write(DOUBLE_ARRAY);
            double[] array = (double[]) value;
            writeInt(stream, array.length);
            for (double d : array) {
                writeLong(stream, Double.doubleToLongBits(d));
            }
        } else if (value instanceof float[]) {
            stream.write(FLOAT_ARRAY);
            float[] array = (float[]) value;
            writeInt(stream, array.length);
            for (float f : array) {
                writeInt(stream, Float.floatToIntBits(f));
            }
        } else if (value instanceof List) {
            stream.write(LIST);
            List<?> list = (List<?>) value;
            writeInt(stream, list.size());
            for (Object o : list) {
                writeValue(stream, o);
            }
        } else if (value instanceof Map) {
            stream.write(MAP);
            Map<?, ?> map = (Map<?, ?>) value;
            writeInt(stream, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    protected Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return readValueOfType(buffer.get(), buffer);
    }

    protected Object readValueOfType(byte type, ByteBuffer buffer) {
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return buffer.getInt();
            case LONG: {
                long n = buffer.getLong();
                // A LONG that fits in 32 bits comes back as Integer in this stub, for example 5
                // written as a Long reads back as Integer 5; Flutter's Java codec returns a Long
                // for every LONG value.
                return n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE ? (Object) (int) n : (Object) n;
            }
            case DOUBLE:
                return buffer.getDouble();
            case STRING:
                return new String(readBytes(buffer), StandardCharsets.UTF_8);
            case BYTE_ARRAY:
                return readBytes(buffer);
            case INT_ARRAY: {
                int[] array = new int[buffer.getInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = buffer.getInt();
                }
                return array;
            }
            case LONG_ARRAY: {
                long[] array = new long[buffer.getInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = buffer.getLong();
                }
                return array;
            }
            case DOUBLE_ARRAY: {
                double[] array = new double[buffer.getInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = buffer.getDouble();
                }
                return array;
            }
            case FLOAT_ARRAY: {
                float[] array = new float[buffer.getInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = buffer.getFloat();
                }
                return array;
            }
            case LIST: {
                int size = buffer.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case MAP: {
                int size = buffer.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(buffer), readValue(buffer));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }

    private static void writeInt(ByteArrayOutputStream stream, int n) {
        stream.write(n >>> 24);
        stream.write(n >>> 16);
        stream.write(n >>> 8);
        stream.write(n);
    }

    private static void writeLong(ByteArrayOutputStream stream, long n) {
        writeInt(stream, (int) (n >>> 32));
        writeInt(stream, (int) n);
    }

    private static void writeBytes(ByteArrayOutputStream stream, byte[] bytes) {
        // Each length here is a fixed 4-byte int; Flutter writes sizes below 254 in one byte and
        // larger ones after a 254 or 255 marker byte.
        writeInt(stream, bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    private static byte[] readBytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.getInt()];
        buffer.get(bytes);
        return bytes;
    }
}
