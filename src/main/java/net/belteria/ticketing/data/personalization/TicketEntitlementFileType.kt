package net.belteria.ticketing.data.personalization

import kotlinx.serialization.Serializable

/**
 * File type of an uploaded ticket entitlement image; the order is the one the uploader maps to MIME
 * types (image/jpg, image/jpeg, image/png, image/bmp, image/webp, application/pdf).
 */
@Serializable
enum class TicketEntitlementFileType {
    /**
     * Serialized by constant name; JPG and JPEG are separate values.
     */
    JPG,
    JPEG,
    PNG,
    BMP,
    WEBP,
    PDF
}
