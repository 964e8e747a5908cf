/*
 * Moves every entry from the old "mTicketPrefs" preferences into the injected encrypted
 * preferences, then empties the old file. Each stored string is DES-decrypted with a key built by
 * ContextSigner from that entry's name. On any caught crypto or decoding failure the raw value is
 * kept instead. The result is stored with a type guessed from its text. The init block injects the
 * target preferences at construction, so they are ready before migratePreferences runs.
 */
package app.signing

import Db.RequestHeaders
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.inject.Inject

class PreferencesMigrator(private val context: Context) {

    @Inject
    lateinit var encryptedSharedPreferences: SharedPreferences

    init {
        RequestHeaders.getComponent(context).inject(this)
    }

    fun migratePreferences() {
        val oldPreferences = context.getSharedPreferences("mTicketPrefs", Context.MODE_PRIVATE)

        val editor: SharedPreferences.Editor = encryptedSharedPreferences.edit()

        // Get all keys and values from the old preferences
        oldPreferences.all.keys.forEach { key ->
            val currentPreferences = context.getSharedPreferences("mTicketPrefs", Context.MODE_PRIVATE)
            // Stored values are DES-encrypted with a key derived from the preference key
            val storedValue: String? = currentPreferences.getString(key, "")
            var value = ""
            // Empty or missing values skip decryption and are migrated as an empty string.
            if (!storedValue.isNullOrEmpty()) {
                val salt: ByteArray = ContextSigner(context, key).toByteArray()
                try {
                    // DESKeySpec throws InvalidKeyException for input shorter than 8 bytes, which
                    // leaves the stored value unchanged.
                    val dkeySpec = DESKeySpec(salt)
                    val keyFactory = SecretKeyFactory.getInstance("DES")
                    // This SecretKey named key shadows the preference key only inside the try
                    // block; the put calls below still use the preference key.
                    val key: SecretKey = keyFactory.generateSecret(dkeySpec)
                    // Base64 decoding can throw IllegalArgumentException; a malformed value is
                    // then kept as stored.
                    val encrypedPwdBytes = Base64.decode(storedValue, Base64.NO_WRAP)
                    val cipher = Cipher.getInstance("DES")

                    cipher.init(Cipher.DECRYPT_MODE, key)
                    val plainTextPwdBytes = cipher.doFinal(encrypedPwdBytes)
                    // Decoded with the platform default charset, which is UTF-8 on Android.
                    value = String(plainTextPwdBytes)
                } catch (e: InvalidKeyException) {
                    e.printStackTrace()
                    value = storedValue
                } catch (e: InvalidKeySpecException) {
                    e.printStackTrace()
                    value = storedValue
                } catch (e: NoSuchAlgorithmException) {
                    e.printStackTrace()
                    value = storedValue
                } catch (e: BadPaddingException) {
                    e.printStackTrace()
                    value = storedValue
                } catch (e: NoSuchPaddingException) {
                    e.printStackTrace()
                    value = storedValue
                } catch (e: IllegalBlockSizeException) {
                    e.printStackTrace()
                    value = storedValue
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    value = storedValue
                }
            }
            // The type is chosen in order: exactly "true" or "false" becomes a boolean, then Int,
            // then Long, then String. For example, "007" becomes Int 7, "3000000000" exceeds Int
            // and becomes a Long, and "True" stays a String.
            if (value == "true") {
                editor.putBoolean(key, true)
            } else if (value == "false") {
                editor.putBoolean(key, false)
            } else if (value.toIntOrNull() != null) {
                editor.putInt(key, value.toInt())
            } else if (value.toLongOrNull() != null) {
                editor.putLong(key, value.toLong())
            } else {
                editor.putString(key, value)
            }
        }

        // Save changes to the new preferences
        editor.apply()

        // Clear old preferences
        oldPreferences.edit().clear().apply()
    }
}
