/*
 * Builds key bytes from a server configuration and a built-in constant. The protocol, host and
 * realm are each mixed by XOR with their mirror-position bytes, and the port adds one raw byte.
 * getKey returns the buffer in order.
 */
package app.signing;

import de.rendavia.mticket.crypto.CryptoKey;
import de.rendavia.mticket.model.manifest.ServerConfig;

import java.util.ArrayList;
import java.util.Iterator;

public final class ManifestSigner implements CryptoKey {
	// Placeholder key bytes
	private static final byte[] key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private ArrayList buffer = new ArrayList();

	public ManifestSigner(ServerConfig serverConfig) {
		// With no configuration, the key consists only of the mixed built-in bytes.
		if (serverConfig != null) {
			mixBytes(serverConfig.getProtocol().getBytes());
			// Only the low 8 bits of the port are kept, without mixing; port 443 becomes the byte
			// -69.
			buffer.add(Byte.valueOf((byte) serverConfig.getPort()));
			mixBytes(serverConfig.getHost().getBytes());
			mixBytes(serverConfig.getRealm().getBytes());
		}
		mixBytes(key);
	}

	/**
	 * XORs each byte with the byte at the mirrored index, so [1, 2, 4] appends [5, 0, 5].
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
	 * Copies the buffer in insertion order, with no interleaving, so the output length equals the
	 * buffer size.
	 */
	public final byte[] toByteArray() {
		ArrayList buffer = this.buffer;
		byte[] bytes = new byte[buffer.size()];
		Iterator iterator = buffer.iterator();
		int index = 0;
		while (iterator.hasNext()) {
			bytes[index] = (Byte) iterator.next();
			index++;
		}
		return bytes;
	}
}
