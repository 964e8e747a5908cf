package de.rendavia.mticket.sharedprefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.signing.ContextSigner;

import de.rendavia.mticket.crypto.Crypto;

/**
 * Reads values from the "mTicketPrefs" preferences file, where stored strings are encrypted per
 * key.
 */
public class LegacySharedPrefs {

    private static final int MODE = Context.MODE_PRIVATE;

    /**
     * Returns the raw preferences; values obtained from it directly are still encrypted.
     */
    public static SharedPreferences getReadableInstance(Context c) {
        return c.getSharedPreferences("mTicketPrefs", MODE);
    }

    /**
     * Read a string from shared preferences
     *
     * @param c            The context
     * @param key          The key
     * @param defaultValue default value
     * @return The decrypted data, or defaultValue if the context is null or the key/data does not exist
     */
    public static String readString(Context c, String key, String defaultValue) {
        if (c == null) {
            return defaultValue;
        }
        SharedPreferences prefs = getReadableInstance(c);
        String buffer = prefs.getString(key, defaultValue);
        // A stored value equal to defaultValue is returned as is without decrypting, so an
        // encrypted string that happens to match the default is never decrypted. A null value, as
        // for a missing key with a null default, also skips decryption.
        if (buffer == null || buffer.equals(defaultValue)) {
            return defaultValue;
        }
        return decrypt(c, buffer, key);
    }

    /**
     * The preference key doubles as the crypto alias, so each key is decrypted with its own
     * ContextSigner. Renaming a key makes existing values undecryptable under the new name.
     */
    private static String decrypt(Context context, String encryptedValue, String aliasName) {
        return Crypto.decrypt(encryptedValue, new ContextSigner(context, aliasName));
    }

}
