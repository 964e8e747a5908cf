package de.rendavia.mticket.buyticket.payment

/**
 * Provides methods to get and persist quick checkout default payment id stored locally on the device.
 */
interface QuickCheckoutPaymentRepository {
    /**
     * Retrieves the locally stored payment id as string
     */
    val localDefaultPaymentId: String

    /**
     * Persists the given payment id locally
     */
    fun saveLocalDefaultPaymentId(quickCheckOutDefaultPaymentId: String)

    /**
     * Deletes the persisted local payment id, used for quick checkout purpose only
     */
    fun deleteLocalDefaultPaymentId()
}
