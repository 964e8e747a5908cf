/*
 * Reads values in sequence from a byte array through one cursor that every read advances. Numbers
 * are little-endian; strings are fixed-width or prefixed by a one-byte length.
 */
package gis.tiles;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class ByteReader {
    private final byte[] data;
    /**
     * Starts at 0; reading past data.length throws ArrayIndexOutOfBoundsException from
     * readUnsignedByte.
     */
    private int position;

    public ByteReader(byte[] bytes) {
        this.data = bytes;
    }

    public final boolean hasRemaining() {
        return this.position < this.data.length;
    }

    // Little-endian
    public final int readInt() {
        // Operands are evaluated left to right, so the first byte lands in the low bits: bytes 01
        // 02 00 00 give 513.
        return readUnsignedByte() | (readUnsignedByte() << 8) | (readUnsignedByte() << 16) | (readUnsignedByte() << 24);
    }

    public final short readShort() {
        return (short) (readUnsignedByte() | (readUnsignedByte() << 8));
    }

    // Reads a fixed-length field, cut at the first zero byte; yields "" if it can't be decoded.
    public final String readString(int length) {
        Object result;
        try {
            byte[] bytes = this.data;
            int start = this.position;
            Iterable field = ArraysKt.slice(bytes, RangesKt.until(start, start + length));
            ArrayList textBytes = new ArrayList<>();
            for (Object element : field) {
                if (((Number) element).byteValue() == 0) {
                    break;
                }
                textBytes.add(element);
            }
            result = StringsKt.decodeToString(CollectionsKt.toByteArray(textBytes));
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        String text = (String) (result instanceof Result.Failure ? "" : result);
        // Advances by the full width even when a zero byte ended the text early or slicing failed;
        // 'A' 'B' 0 'C' with length 4 gives "AB".
        this.position += length;
        return text;
    }

    public final int readUnsignedByte() {
        byte[] bytes = this.data;
        int index = this.position;
        this.position = index + 1;
        return bytes[index] & 255;
    }

    public final String readPrefixedString() {
        // A zero prefix yields "" and advances past only that one byte.
        return readString(readUnsignedByte());
    }
}
