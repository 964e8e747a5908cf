/*
 * Holds a private copy of a byte array and compares by content, so two instances built from equal
 * arrays are equal and hash alike.
 */
package app.bytes;

import M1.P_2;

import java.util.Arrays;

public final class ImmutableBytes {
    private final byte[] bytes;

    private ImmutableBytes(byte[] data, int length) {
        byte[] bytes = new byte[length];
        this.bytes = bytes;
        // Because of the copy, later changes to the caller's array, such as setting data[0] after
        // of(data), do not affect this instance.
        System.arraycopy(data, 0, bytes, 0, length);
    }

    public static ImmutableBytes of(byte[] data) {
        if (data == null) {
            throw new NullPointerException("data must be non-null");
        }
        return new ImmutableBytes(data, data.length);
    }

    public final int length() {
        return this.bytes.length;
    }

    public final boolean equals(Object obj) {
        return !(obj instanceof ImmutableBytes) ? false : Arrays.equals(((ImmutableBytes) obj).bytes, this.bytes);
    }

    public final int hashCode() {
        return Arrays.hashCode(this.bytes);
    }

    public final String toString() {
        return "Bytes(" + P_2.d(this.bytes) + ")";
    }
}
