package ticket.element

import de.rendavia.mobility.ticket.api.AztecCode
import java.time.Instant

/**
 * Represents the security features and configuration for a barcode.
 */
sealed interface BarcodeSecurity {

    /**
     * Indicates that the barcode security is embedded directly into the barcode.
     */
    data object EmbeddedSecurity : BarcodeSecurity {
        /**
         * Prints only the variant name, with no fields, so logs show which security mode is in
         * use.
         */
        override fun toString(): String {
            return "Embedded"
        }
    }

    /**
     * Represents a barcode security that is injected externally.
     * Contains additional configuration for security usage and provider details.
     *
     * @property aztecCode The Aztec barcode object used for security.
     * @property securityProviderKey The key identifying the security provider.
     * @property fallbackAllowed Whether an unsecured fallback is allowed.
     * @property securityProviderUsageRestriction Restrictions regarding when to use the security provider.
     */
    class InjectedSecurity(
        val aztecCode: AztecCode,
        val securityProviderKey: MobileAccount,
        val fallbackAllowed: Boolean,
        val securityProviderUsageRestriction: SecurityUsageRestriction,
    ) : BarcodeSecurity {

        /**
         * Placeholder name of the injected barcode.
         */
        val placeHolder = "aztec_barcode"

        /**
         * Equality is by value over every constructor field plus placeHolder, matching what a data
         * class would give. placeHolder is the same constant on every instance, so it never makes
         * two instances unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is InjectedSecurity) return false
            return aztecCode == other.aztecCode &&
                securityProviderKey == other.securityProviderKey &&
                placeHolder == other.placeHolder &&
                fallbackAllowed == other.fallbackAllowed &&
                securityProviderUsageRestriction == other.securityProviderUsageRestriction
        }

        /**
         * Uses the same fields as equals, so equal instances always get equal hash codes. Keep the
         * two lists in step when adding fields.
         */
        override fun hashCode(): Int {
            var result = aztecCode.hashCode()
            result = 31 * result + securityProviderKey.hashCode()
            result = 31 * result + placeHolder.hashCode()
            result = 31 * result + fallbackAllowed.hashCode()
            result = 31 * result + securityProviderUsageRestriction.hashCode()
            return result
        }

        /**
         * The label is shortened to "Injected", but every compared field is still listed.
         */
        override fun toString(): String {
            return "Injected(aztecCode=$aztecCode, securityProviderKey=$securityProviderKey, placeHolder=$placeHolder" +
                ", fallbackAllowed=$fallbackAllowed, securityProviderUsageRestriction=$securityProviderUsageRestriction)"
        }
    }

    /**
     * Represents restrictions on when a security provider may be used, defining time-based constraints.
     *
     * @property securityStart The start date when the security provider can be used (optional).
     * @property securityEnd The end date until which the security provider can be used (optional).
     */
    data class SecurityUsageRestriction(
        val securityStart: Instant? = null,
        val securityEnd: Instant? = null,
        private val injectUnsecuredOtherwise: Boolean = false
    ) {
        /**
         * injectUnsecuredOtherwise is private yet still a primary constructor parameter, so it
         * takes part in the generated equals, hashCode and copy and is shown here.
         */
        override fun toString(): String {
            return "SecurityProviderUsageRestriction(securityStart=$securityStart, securityEnd=$securityEnd" +
                ", injectUnsecuredOtherwise=$injectUnsecuredOtherwise)"
        }
    }
}
