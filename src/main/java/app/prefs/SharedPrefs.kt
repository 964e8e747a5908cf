package app.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsModule

/**
 * Object for getting/setting String, Long, Boolean and Int values in android shared prefs
 */
object SharedPrefs {

    private fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(SharedPrefsModule.PREFS_NAME, Context.MODE_PRIVATE)

    // Writes: These methods write (and save) a value into prefs
    private fun getEditor(context: Context): SharedPreferences.Editor {
        // Every write takes a fresh editor on the library's prefs, so each write is
        // applied on its own and never batched with another.
        return getPreferences(context).edit()
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a read right after
     * sees the new value.
     */
    fun writeString(c: Context, key: MobileShopPrefKey, data: String) {
        getEditor(c).putString(key.key, data).apply()
    }

    fun writeLong(c: Context, key: MobileShopPrefKey, value: Long) {
        getEditor(c).putLong(key.key, value).apply()
    }

    fun writeBoolean(c: Context, key: MobileShopPrefKey, value: Boolean) {
        getEditor(c).putBoolean(key.key, value).apply()
    }

    fun writeInt(c: FragmentActivity, key: MobileShopPrefKey, value: Int) {
       getEditor(c).putInt(key.key, value).apply()
    }

    // Reads: These methods read a value from prefs by key.
    fun readString(c: Context, key: MobileShopPrefKey, default: String?): String? {
        // Returns default only when the key is absent; a key stored as another type makes
        // getString throw ClassCastException.
        return getPreferences(c).getString(key.key, default)
    }

    fun readBoolean(c: Context, key: MobileShopPrefKey, default: Boolean): Boolean {
        return getPreferences(c).getBoolean(key.key, default)
    }

    fun readLong(c: Context, key: MobileShopPrefKey, default: Long): Long {
        return getPreferences(c).getLong(key.key, default)
    }

    // Removal method
    fun removeKey(c: Context, key: MobileShopPrefKey) {
        getEditor(c).remove(key.key).apply()
    }

}
