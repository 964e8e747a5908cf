/*
 * Contract for a suspending account deletion whose result is untyped.
 */
package account.deletion

interface AccountDeletionHandler {
    suspend fun deleteAccount(): Any
}
