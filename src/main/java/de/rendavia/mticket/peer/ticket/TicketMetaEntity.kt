/*
 * Holds the metadata of one ticket as a plain value object. The constructor copies each of its 26
 * arguments into a property, and equals, hashCode and toString each cover all 26 properties, so
 * two instances are interchangeable exactly when every field matches. Only hasTemplate can change
 * after construction; the rest are fixed once built. Nullable properties are compared and hashed
 * with explicit null branches, and Long timestamps are folded into the hash by hand, following the
 * usual 31-multiplier scheme.
 */
package de.rendavia.mticket.peer.ticket

class TicketMetaEntity {
    val metaId: String
    val purchaseId: String
    val title: String
    val description: String?
    val anonymous: Boolean
    val customerCode: String
    val validityBegin: Long
    val validityEnd: Long
    val displayValidityEnd: Long
    val displayTicketTemplateEnd: Long
    val validDateTime: String?
    val purchaseTimestamp: Long
    val distributionMethod: String
    val nextActions: String
    val price: String?
    val vat: String?
    val currency: String?
    val deviceIdentifier: String?
    val activation: String
    val returnTripValidityBegin: Long?
    val returnTripValidityEnd: Long?
    var hasTemplate: Boolean
    val loading: Boolean
    val hasDownloadError: Boolean
    val ticketSecurityEnabled: Boolean
    val ticketSecurityFallback: Boolean

    /**
     * This is the only constructor. It assigns every property in declaration order and does no
     * validation, so empty strings, negative Long values and null for the nullable fields are all
     * stored as given.
     */
    constructor(
        metaId: String,
        purchaseId: String,
        title: String,
        description: String?,
        anonymous: Boolean,
        customerCode: String,
        validityBegin: Long,
        validityEnd: Long,
        displayValidityEnd: Long,
        displayTicketTemplateEnd: Long,
        validDateTime: String?,
        purchaseTimestamp: Long,
        distributionMethod: String,
        nextActions: String,
        price: String?,
        vat: String?,
        currency: String?,
        deviceIdentifier: String?,
        activation: String,
        returnTripValidityBegin: Long?,
        returnTripValidityEnd: Long?,
        hasTemplate: Boolean,
        loading: Boolean,
        hasDownloadError: Boolean,
        ticketSecurityEnabled: Boolean,
        ticketSecurityFallback: Boolean,
    ) {
        this.metaId = metaId
        this.purchaseId = purchaseId
        this.title = title
        this.description = description
        this.anonymous = anonymous
        this.customerCode = customerCode
        this.validityBegin = validityBegin
        this.validityEnd = validityEnd
        this.displayValidityEnd = displayValidityEnd
        this.displayTicketTemplateEnd = displayTicketTemplateEnd
        this.validDateTime = validDateTime
        this.purchaseTimestamp = purchaseTimestamp
        this.distributionMethod = distributionMethod
        this.nextActions = nextActions
        this.price = price
        this.vat = vat
        this.currency = currency
        this.deviceIdentifier = deviceIdentifier
        this.activation = activation
        this.returnTripValidityBegin = returnTripValidityBegin
        this.returnTripValidityEnd = returnTripValidityEnd
        this.hasTemplate = hasTemplate
        this.loading = loading
        this.hasDownloadError = hasDownloadError
        this.ticketSecurityEnabled = ticketSecurityEnabled
        this.ticketSecurityFallback = ticketSecurityFallback
    }

    /**
     * The parameter is written with backticks because object is a Kotlin keyword. The !is check
     * also smart-casts it, so that below is just a typed alias.
     */
    override fun equals(`object`: Any?): Boolean {
        if (this === `object`) return true
        if (`object` !is TicketMetaEntity) return false
        val that = `object`
        // Fields are checked in declaration order and the first mismatch returns false, so
        // equality needs all 26 fields to be equal; no field is skipped.
        if (metaId != that.metaId) return false
        if (purchaseId != that.purchaseId) return false
        if (title != that.title) return false
        // For nullable fields this branch gives the same result as a plain comparison: two nulls
        // match, and a null against a non-null value does not.
        if (if (description != null) description != that.description else that.description != null) return false
        if (anonymous != that.anonymous) return false
        if (customerCode != that.customerCode) return false
        if (validityBegin != that.validityBegin) return false
        if (validityEnd != that.validityEnd) return false
        if (displayValidityEnd != that.displayValidityEnd) return false
        if (displayTicketTemplateEnd != that.displayTicketTemplateEnd) return false
        if (if (validDateTime != null) validDateTime != that.validDateTime else that.validDateTime != null) return false
        if (purchaseTimestamp != that.purchaseTimestamp) return false
        if (distributionMethod != that.distributionMethod) return false
        if (nextActions != that.nextActions) return false
        if (if (price != null) price != that.price else that.price != null) return false
        if (if (vat != null) vat != that.vat else that.vat != null) return false
        if (if (currency != null) currency != that.currency else that.currency != null) return false
        if (if (deviceIdentifier != null) deviceIdentifier != that.deviceIdentifier else that.deviceIdentifier != null) return false
        if (activation != that.activation) return false
        if (if (returnTripValidityBegin != null) returnTripValidityBegin != that.returnTripValidityBegin else that.returnTripValidityBegin != null) return false
        if (if (returnTripValidityEnd != null) returnTripValidityEnd != that.returnTripValidityEnd else that.returnTripValidityEnd != null) return false
        if (hasTemplate != that.hasTemplate) return false
        if (loading != that.loading) return false
        if (hasDownloadError != that.hasDownloadError) return false
        if (ticketSecurityEnabled != that.ticketSecurityEnabled) return false
        return ticketSecurityFallback == that.ticketSecurityFallback
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash, in the same
     * field order as equals, so equal instances always produce equal hashes; Int overflow just
     * wraps around.
     */
    override fun hashCode(): Int {
        var result = metaId.hashCode()
        result = 31 * result + purchaseId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + if (description != null) description.hashCode() else 0
        result = 31 * result + anonymous.hashCode()
        result = 31 * result + customerCode.hashCode()
        // A Long is folded to an Int by xor-ing its high 32 bits into its low 32 bits and then
        // truncating. For example, 5 gives 5, while 4294967297 (2^32 + 1) xor 1 gives 4294967296,
        // whose low 32 bits are 0.
        result = 31 * result + (validityBegin xor (validityBegin ushr 32)).toInt()
        result = 31 * result + (validityEnd xor (validityEnd ushr 32)).toInt()
        result = 31 * result + (displayValidityEnd xor (displayValidityEnd ushr 32)).toInt()
        result = 31 * result + (displayTicketTemplateEnd xor (displayTicketTemplateEnd ushr 32)).toInt()
        result = 31 * result + if (validDateTime != null) validDateTime.hashCode() else 0
        result = 31 * result + (purchaseTimestamp xor (purchaseTimestamp ushr 32)).toInt()
        result = 31 * result + distributionMethod.hashCode()
        result = 31 * result + nextActions.hashCode()
        result = 31 * result + if (price != null) price.hashCode() else 0
        result = 31 * result + if (vat != null) vat.hashCode() else 0
        result = 31 * result + if (currency != null) currency.hashCode() else 0
        result = 31 * result + if (deviceIdentifier != null) deviceIdentifier.hashCode() else 0
        result = 31 * result + activation.hashCode()
        // Here the nullable Long is smart-cast and uses Long.hashCode(), which gives the same
        // value as the manual fold above; null adds 0, like the other nullable fields.
        result = 31 * result + if (returnTripValidityBegin != null) returnTripValidityBegin.hashCode() else 0
        result = 31 * result + if (returnTripValidityEnd != null) returnTripValidityEnd.hashCode() else 0
        // Boolean hash codes come from the JVM's Boolean.hashCode, which is 1231 for true and 1237
        // for false.
        result = 31 * result + hasTemplate.hashCode()
        result = 31 * result + loading.hashCode()
        result = 31 * result + hasDownloadError.hashCode()
        result = 31 * result + ticketSecurityEnabled.hashCode()
        result = 31 * result + ticketSecurityFallback.hashCode()
        return result
    }

    /**
     * Prints every property as name=value in declaration order. Null values appear as the text
     * null because string concatenation accepts nullable operands.
     */
    override fun toString(): String {
        return ("TicketMetaEntity("
                + "metaId=" + metaId
                + ", purchaseId=" + purchaseId
                + ", title=" + title
                + ", description=" + description
                + ", anonymous=" + anonymous
                + ", customerCode=" + customerCode
                + ", validityBegin=" + validityBegin
                + ", validityEnd=" + validityEnd
                + ", displayValidityEnd=" + displayValidityEnd
                + ", displayTicketTemplateEnd=" + displayTicketTemplateEnd
                + ", validDateTime=" + validDateTime
                + ", purchaseTimestamp=" + purchaseTimestamp
                + ", distributionMethod=" + distributionMethod
                + ", nextActions=" + nextActions
                + ", price=" + price
                + ", vat=" + vat
                + ", currency=" + currency
                + ", deviceIdentifier=" + deviceIdentifier
                + ", activation=" + activation
                + ", returnTripValidityBegin=" + returnTripValidityBegin
                + ", returnTripValidityEnd=" + returnTripValidityEnd
                + ", hasTemplate=" + hasTemplate
                + ", loading=" + loading
                + ", hasDownloadError=" + hasDownloadError
                + ", ticketSecurityEnabled=" + ticketSecurityEnabled
                + ", ticketSecurityFallback=" + ticketSecurityFallback
                + ')')
    }
}
