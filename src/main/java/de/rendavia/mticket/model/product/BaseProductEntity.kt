/*
 * Holds one product's descriptive, sale-window, pricing and flag data as immutable properties and
 * gives the class value semantics by hand. equals, hashCode and toString each walk all 23
 * constructor properties in the same order, so two instances built from the same values compare
 * equal, hash alike and print alike. Any property added to the constructor must also be added to
 * all three methods, or instances that look equal will hash or print differently.
 */
package de.rendavia.mticket.model.product

/**
 * This is a plain class rather than a data class, so it has no generated copy or componentN
 * functions, and its value behaviour comes only from the overrides below.
 */
class BaseProductEntity(
    val productIdentifier: String,
    val ticketName: String,
    val ticketMatchingName: String,
    val ticketDescription: String,
    val ticketDescriptionHtml: String?,
    val saleDateFrom: Long?,
    val saleDateTo: Long?,
    val isAnonymous: Boolean,
    val isUnsaleable: Boolean,
    val instantValidityHint: String?,
    val divergentPriceHint: String?,
    val isPurchasableViaTimetable: Boolean,
    val externalId: String?,
    val isStorableAsFavorite: Boolean,
    val processChangeRelation: String?,
    val isNeedsAuthentication: Boolean,
    val semesterType: Int,
    val startingPrice: String?,
    val currency: String,
    val blocks: String,
    val nextAction: String,
    val isTicketSecurityEnabled: Boolean,
    val isTicketSecurityFallback: Boolean
) {

    /**
     * Returns true only when the other object is a BaseProductEntity whose every property equals
     * this one's. Nullable properties count as equal when both sides are null.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        // This check also rejects null. The class is final, so only exact BaseProductEntity
        // instances get past it.
        if (o !is BaseProductEntity) return false

        val that = o

        if (productIdentifier != that.productIdentifier) return false
        if (ticketName != that.ticketName) return false
        if (ticketMatchingName != that.ticketMatchingName) return false
        if (ticketDescription != that.ticketDescription) return false
        if (ticketDescriptionHtml != that.ticketDescriptionHtml) return false
        // Long? values are compared with equals, not by reference, so boxed timestamps with the
        // same value match.
        if (saleDateFrom != that.saleDateFrom) return false
        if (saleDateTo != that.saleDateTo) return false
        if (isAnonymous != that.isAnonymous) return false
        if (isUnsaleable != that.isUnsaleable) return false
        if (instantValidityHint != that.instantValidityHint) return false
        if (divergentPriceHint != that.divergentPriceHint) return false
        if (isPurchasableViaTimetable != that.isPurchasableViaTimetable) return false
        if (externalId != that.externalId) return false
        if (isStorableAsFavorite != that.isStorableAsFavorite) return false
        if (processChangeRelation != that.processChangeRelation) return false
        if (isNeedsAuthentication != that.isNeedsAuthentication) return false
        if (semesterType != that.semesterType) return false
        if (startingPrice != that.startingPrice) return false
        if (currency != that.currency) return false
        if (blocks != that.blocks) return false
        if (nextAction != that.nextAction) return false
        if (isTicketSecurityEnabled != that.isTicketSecurityEnabled) return false
        return isTicketSecurityFallback == that.isTicketSecurityFallback
    }


    /**
     * Folds each property into the running result as result = 31 * result + hash, using the same
     * property set as equals. For example, productIdentifier "a" (97) followed by ticketName "b"
     * (98) gives 31 * 97 + 98 = 3105 before the next step. Overflow wraps silently, which is
     * harmless for a hash.
     */
    override fun hashCode(): Int {
        var result = productIdentifier.hashCode()
        result = 31 * result + ticketName.hashCode()
        result = 31 * result + ticketMatchingName.hashCode()
        result = 31 * result + ticketDescription.hashCode()
        // A null nullable property contributes 0, so null mixes in the same way as any value whose
        // hash is 0.
        result = 31 * result + (if (ticketDescriptionHtml != null) ticketDescriptionHtml.hashCode() else 0)
        result = 31 * result + (saleDateFrom?.hashCode() ?: 0)
        result = 31 * result + (saleDateTo?.hashCode() ?: 0)
        // On the JVM, a Boolean hashes to 1231 for true and 1237 for false.
        result = 31 * result + isAnonymous.hashCode()
        result = 31 * result + isUnsaleable.hashCode()
        result = 31 * result + (if (instantValidityHint != null) instantValidityHint.hashCode() else 0)
        result = 31 * result + (if (divergentPriceHint != null) divergentPriceHint.hashCode() else 0)
        result = 31 * result + isPurchasableViaTimetable.hashCode()
        result = 31 * result + (if (externalId != null) externalId.hashCode() else 0)
        result = 31 * result + isStorableAsFavorite.hashCode()
        result = 31 * result + if (processChangeRelation != null) processChangeRelation.hashCode() else 0
        result = 31 * result + isNeedsAuthentication.hashCode()
        // The Int is added as it is, since an Int's hash is its own value.
        result = 31 * result + semesterType
        result = 31 * result + if (startingPrice != null) startingPrice.hashCode() else 0
        result = 31 * result + currency.hashCode()
        result = 31 * result + blocks.hashCode()
        result = 31 * result + nextAction.hashCode()
        result = 31 * result + isTicketSecurityEnabled.hashCode()
        result = 31 * result + isTicketSecurityFallback.hashCode()
        return result
    }

    /**
     * Lists every property with its value. Nulls print as the text null, and Boolean keys drop the
     * is prefix, for example anonymous=true.
     */
    override fun toString(): String {
        return "BaseProductEntity(" +
                "productIdentifier=" + productIdentifier +
                ", ticketName=" + ticketName +
                ", ticketMatchingName=" + ticketMatchingName +
                ", ticketDescription=" + ticketDescription +
                ", ticketDescriptionHtml=" + ticketDescriptionHtml +
                ", saleDateFrom=" + saleDateFrom +
                ", saleDateTo=" + saleDateTo +
                ", anonymous=" + isAnonymous +
                ", unsaleable=" + isUnsaleable +
                ", instantValidityHint=" + instantValidityHint +
                ", divergentPriceHint=" + divergentPriceHint +
                ", purchasableViaTimetable=" + isPurchasableViaTimetable +
                ", externalId=" + externalId +
                ", storableAsFavorite=" + isStorableAsFavorite +
                ", processChangeRelation=" + processChangeRelation +
                ", needsAuthentication=" + isNeedsAuthentication +
                ", semesterType=" + semesterType +
                ", startingPrice=" + startingPrice +
                ", currency=" + currency +
                ", blocks=" + blocks +
                ", nextAction=" + nextAction +
                ", ticketSecurityEnabled=" + isTicketSecurityEnabled +
                ", ticketSecurityFallback=" + isTicketSecurityFallback +
                ")"
    }
}
