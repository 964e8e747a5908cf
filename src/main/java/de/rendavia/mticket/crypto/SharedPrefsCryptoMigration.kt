package de.rendavia.mticket.crypto

import android.content.Context
import android.content.SharedPreferences

import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.sharedprefs.LegacySharedPrefs

import javax.inject.Inject

/**
 * Class for migrating from un-encrypted to encrypted SharedPreferences.
 * The "old" non-encrypted SharedPrefs are read and put into the encrypted SharedPrefs
 * by migrateSharedPrefs.
 */
class SharedPrefsCryptoMigration(private val context: Context) {

    /**
     * The encrypted shared prefs instance the old shared prefs are migrated into
     */
    @Inject
    lateinit var encryptedSharedPreferences: SharedPreferences

    init {
        // Injection runs in init, so encryptedSharedPreferences is set before migrateSharedPrefs
        // can touch it.
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    /**
     * Migrate the values from the legacy shared prefs into the encrypted shared prefs.
     * Note: The old shared preferences are cleared afterwards.
     */
    fun migrateSharedPrefs() {
        val legacySharedPrefs = LegacySharedPrefs.getReadableInstance(context)
        val editor = encryptedSharedPreferences.edit()
        for (key in legacySharedPrefs.all.keys) {
            // Every legacy value is read back as a string, and its type is recovered by parsing.
            // The order matters: a strict "true"/"false" becomes a Boolean, "42" becomes an Int,
            // "3000000000" overflows Int and becomes a Long, and anything else stays a String.
            // Readers must use the matching getter.
            val valueStr = LegacySharedPrefs.readString(context, key, "")
            if (valueStr != null) {
                val valueBool = valueStr.toBooleanStrictOrNull()
                if (valueBool != null) {
                    editor.putBoolean(key, valueBool)
                    continue
                }
                val valueInt = valueStr.toIntOrNull()
                if (valueInt != null) {
                    editor.putInt(key, valueInt)
                    continue
                }
                val valueLong = valueStr.toLongOrNull()
                if (valueLong != null) {
                    editor.putLong(key, valueLong)
                    continue
                }
                editor.putString(key, valueStr)
            }
        }
        // The legacy prefs are cleared after the encrypted writes are queued. Keys whose value
        // read as null are dropped.
        editor.apply()

        // clear old (not encrypted) shared preferences instance
        legacySharedPrefs.edit().clear().apply()
    }

}
