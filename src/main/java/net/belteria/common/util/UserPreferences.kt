package net.belteria.common.util

import android.content.SharedPreferences

/**
 * The user's stored settings of the libraries; changes made with setString and remove are written
 * by commit.
 */
class UserPreferences(private val preferences: SharedPreferences) {

    /**
     * One editor lives as long as the instance: changes pile up until commit, and getString does
     * not see them before that.
     */
    private val editor = preferences.edit()

    fun getString(key: String): String? = preferences.getString(key, null)

    fun setString(key: String, value: String) {
        editor.putString(key, value)
    }

    fun remove(key: String) {
        editor.remove(key)
    }

    /**
     * Writes synchronously and returns false when the write failed.
     */
    fun commit(): Boolean = editor.commit()
}

fun Context.getUserPreferences(): UserPreferences =
    UserPreferences(ctx.getSharedPreferences("net.belteria.user_preferences", android.content.Context.MODE_PRIVATE))
