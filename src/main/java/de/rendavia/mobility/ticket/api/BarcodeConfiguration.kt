package de.rendavia.mobility.ticket.api

/**
 * Configuration for displaying the static or dynamic barcode.
 */
sealed interface BarcodeConfiguration {

    /**
     * Configuration for a static barcode.
     */
    object Static : BarcodeConfiguration

    /**
     * Configuration for a dynamic barcode.
     *
     * @property aztecCode The [AztecCode.Raw] with the data to create the Aztec Code.
     * @property securityProviderKey The corresponding [TicketSecurityProviderKey] for the given [aztecCode].
     * @property placeHolder The placeHolder that will be replaced by the dynamic barcode. Default is `aztec_barcode`.
     * @property fallbackAllowed Whether a fallback is allowed. Default is `false`.
     */
    data class Dynamic(
        val aztecCode: AztecCode.Raw,
        val securityProviderKey: TicketSecurityProviderKey,
        val placeHolder: String = "aztec_barcode",
        val fallbackAllowed: Boolean = false,
    ) : BarcodeConfiguration
}
