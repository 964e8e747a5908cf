/*
 * Declares a contract for suspending retrieval of a list of AuthHeader values.
 */
package de.rendavia.mobileservice.core

interface AuthProvider {
    suspend fun getAuth(): List<AuthHeader>
}
