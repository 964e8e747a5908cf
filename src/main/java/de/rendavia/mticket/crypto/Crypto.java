package de.rendavia.mticket.crypto;

import android.util.Base64;

import de.rendavia.mticket.common.LogCat;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES decryption of the legacy preference values; the first eight bytes of the key material form
 * the DES key. On failure the value is returned unchanged, so values that were never encrypted
 * survive.
 */
public final class Crypto {

    private Crypto() {
    }

    public static String decrypt(final String value, final CryptoKey cryptoKey) {
        // Null and empty values are returned as they are, since there is nothing to decrypt.
        if (value == null || value.isEmpty()) {
            return value;
        }
        try {
            // DESKeySpec throws InvalidKeyException for fewer than eight key bytes; the catch
            // below handles it.
            final SecretKey key = SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(cryptoKey.getKey()));
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // The plaintext bytes are read with the platform's default charset, which is UTF-8 on
            // Android.
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            LogCat.stackTrace("Crypto", e);
            // IllegalArgumentException also covers text that is not valid Base64.
            return value;
        }
    }
}
