package de.rendavia.mticket.crypto;

import android.content.Context;

import java.io.UnsupportedEncodingException;

import javax.crypto.SecretKey;

/**
 * Decryption of the licence data (res/raw/parsed_licenses) that BackendLoader reads. The program holds no key for it,
 * so the licence data stays unread: asking for the key refuses, and so does decrypting, and without a licence the
 * library has no backend.
 */
public final class SymmetricKeyDecryption {

    private SymmetricKeyDecryption() {
    }

    public static SecretKey getAESKeyForLicensesFile(Context context) {
        // Always throws, so every caller must expect IllegalStateException instead of a key.
        throw new IllegalStateException("No licence key");
    }

    public static byte[] decrypt(byte[] data, SecretKey key) throws UnsupportedEncodingException {
        // Also always throws, before the data or the key is read.
        throw new IllegalStateException("No licence key");
    }
}
