package net.belteria.ticketing.provider.offline

import net.belteria.ticketing.data.LoginParameters

/**
 * The stored login of the shop user.
 */
interface TokenOfflineProvider {
    fun saveLoginParameters(loginParameters: LoginParameters)
    /**
     * Null when no login is saved or it was deleted.
     */
    fun readLoginParameters(): LoginParameters?
    fun deleteToken()
    fun hasLoginParameters(): Boolean
}
