/*
 * Holds the data used to finish a registration. PayPalData, with a nonce and device data, is its
 * only case.
 */
package de.rendavia.mobility.payment.api

sealed class PaymentRegistrationData {

    data class PayPalData(val nonce: String, val deviceData: String) : PaymentRegistrationData()
}
