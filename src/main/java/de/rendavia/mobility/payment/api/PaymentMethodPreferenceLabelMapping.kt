package de.rendavia.mobility.payment.api

import androidx.annotation.StringRes

/**
 * Turns service keys from PaymentMethod.preferredForServices into string resource labels.
 */
interface PaymentMethodPreferenceLabelMapping {
    /**
     * Returns the label for [service] (one of {@link PaymentInformation.PREFERRED_FOR_SERVICE_*}),
     * which describes to which service the payment method is associated.
     * Or null in case the [service] cannot be mapped to a readable String.
     */
    @StringRes
    fun getPreferenceLabel(service: String): Int?
}
