/*
 * Backs PreferenceStore with the private SharedPreferences file "belteria" and one editor shared
 * by every write. putString only stages a value until commit, so getString cannot see it before
 * then; remove calls apply, which also writes any staged puts.
 */
package app.device

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore2 constructor(context: Context) : PreferenceStore {
    private val prefs: SharedPreferences = context.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE)
    private val editor = prefs.edit()

    override fun putString(key: String, value: String) {
        editor.putString(key, value)
    }

    override fun getString(key: String): String? {
        return prefs.getString(key, null)
    }

    override fun commit(): Boolean {
        return editor.commit()
    }

    override fun remove(key: String) {
        editor.remove(key).apply()
    }

    companion object {
        private const val PACKAGE: String = "belteria"
    }
}
