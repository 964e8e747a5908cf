package de.rendavia.mobility.payment.api

/**
 * Predefined constant to request a list of all registered payment types within the
 * [GetPaymentMethodListUseCase].
 */
const val PAYMENT_METHOD_LIST_TYPE_UNREGISTERED =
    "de.rendavia.mobility.payment.api.UNREGISTERED"
