package de.rendavia.mobility.payment.api

/**
 * Pair of two callback urls:
 *  - success (first parameter)
 *  - cancel (second parameter)
 */
data class CallbackUrls(val success: String, val cancel: String)
