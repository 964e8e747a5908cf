/*
 * Receives a login's outcome: success, or failure carrying the causing throwable.
 */
package de.rendavia.mticket.session

public interface LoginCallback {
    fun onLoginError(throwable: Throwable)

    fun onLoginSuccess()
}
