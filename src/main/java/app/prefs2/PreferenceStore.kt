/*
 * Wraps SharedPreferences, reading strings with an empty default and writing or removing them
 * through apply, which updates memory at once and writes to disk asynchronously.
 */
package app.prefs2

import android.annotation.SuppressLint
import android.content.SharedPreferences

class PreferenceStore(private val delegate: SharedPreferences) {
    val loginParameters: String?
        get() = if (delegate.contains("loginParametersKey")) {
            delegate.getString("loginParametersKey", "")
        } else {
            null
        }

    fun getString(key: String): String {
        return delegate.getString(key, "") ?: ""
    }

    @SuppressLint("CommitPrefEdits")
    fun putString(key: String, value: String?) {
        delegate.edit().putString(key, value).apply()
    }

    @SuppressLint("CommitPrefEdits")
    fun remove(key: String) {
        delegate.edit().remove(key).apply()
    }
}
