/*
 * Cancellation outcome: a singleton Success, or an Error holding a message string.
 */
package de.rendavia.mobility.subscription.api

sealed class CancelSubscriptionResult {

    object Success : CancelSubscriptionResult()

    data class Error(
        val errorMessage: String
    ) : CancelSubscriptionResult()

}
