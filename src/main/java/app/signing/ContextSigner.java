/*
 * Builds key bytes from a caller text, the device id and a built-in constant. Each input is
 * appended to one buffer after mixing every byte with its mirror-position byte. getKey returns the
 * buffer interleaved front to back, twice its length.
 */
package app.signing;

import android.content.Context;

import app.util3.DeviceIdHelper;

import de.rendavia.mticket.crypto.CryptoKey;

import java.util.ArrayList;

public final class ContextSigner implements CryptoKey {
	// Placeholder key bytes
	private static final byte[] key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private ArrayList buffer = new ArrayList();

	public ContextSigner(Context context, String text) {
		// getBytes uses the platform default charset, so non-ASCII text can give different bytes
		// on different platforms. The order of these calls fixes the buffer layout.
		mixBytes(text.getBytes());
		mixBytes(DeviceIdHelper.getDeviceId(context).getBytes());
		mixBytes(key);
	}

	/**
	 * XORs each byte with the byte at the mirrored index, so [1, 2, 4] appends [5, 0, 5]. The
	 * result is symmetric, and the middle byte of an odd-length input is zero.
	 */
	private void mixBytes(byte[] bytes) {
		int last = bytes.length - 1;
		int index = 0;
		while (index < bytes.length) {
			Byte mixed = (byte) ((bytes[index] ^ bytes[last]) & 0xff);
			buffer.add(mixed);
			index++;
			last--;
		}
	}

	@Override
	public byte[] getKey() {
		return toByteArray();
	}

	/**
	 * Pairs the i-th byte from the front with the i-th from the back; buffer [1, 2, 3] gives [1,
	 * 3, 2, 2, 3, 1].
	 */
	public final byte[] toByteArray() {
		ArrayList buffer = this.buffer;
		int length = buffer.size() * 2;
		byte[] bytes = new byte[length];
		int back = buffer.size() - 1;
		int out = 0;
		int front = 0;
		while (out < length) {
			int next = out + 1;
			bytes[out] = (Byte) buffer.get(front);
			out += 2;
			bytes[next] = (Byte) buffer.get(back);
			front++;
			back--;
		}
		return bytes;
	}
}
