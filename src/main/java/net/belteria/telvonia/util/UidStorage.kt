/*
 * Keeps one rental uid per token subject in user preferences, keyed by the JWT sub, so tokens with
 * the same subject share an entry. Each write or removal commits at once, and setting an empty uid
 * deletes the entry.
 */
package net.belteria.telvonia.util

import net.belteria.common.util.Context
import net.belteria.common.util.getUserPreferences

object UidStorage {
    // The preference key is scoped to the subject of the JWT
    private fun getKey(token: String): String = "rental_uid_${getJWTSub(token)}"

    fun getUid(token: String, context: Context): String? =
        context.getUserPreferences().getString(getKey(token))

    fun setUid(uid: String, token: String, context: Context) {
        if (uid.isEmpty()) removeUid(token, context)
        else context.getUserPreferences().let { preferences ->
            preferences.setString(getKey(token), uid)
            preferences.commit()
        }
    }

    fun removeUid(token: String, context: Context) {
        context.getUserPreferences().run {
            remove(getKey(token))
            commit()
        }
    }
}
