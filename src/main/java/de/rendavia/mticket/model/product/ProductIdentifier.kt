/*
 * Identifies a product by type, service and id, with the internal type and service as defaults. It
 * converts to and from two identifier DTO classes and a credit DTO, writes itself to a Parcel and
 * to JSON, and compares by all three fields. ProductDescriptionAssembler relies on that comparison
 * to match cart entries to products.
 */
package de.rendavia.mticket.model.product

import android.os.Parcel
import android.os.Parcelable
import de.rendavia.mobileservice.product.dto.ProductIdentifierDto
import de.rendavia.mobileservice.sync.dto.CreditIdentifierDto
import de.rendavia.mticket.common.GsonUtils

class ProductIdentifier(
    val type: String = TYPE_INTERNAL,
    val service: String = SERVICE_INTERNAL,
    val id: String
) : Parcelable {

    /**
     * Yields the internal type and service with the id "-1".
     */
    constructor() : this(id = "-1")

    /**
     * Reads must follow the order of writeToParcel: type, service, id. Null strings fall back to
     * the same defaults as the primary constructor.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: TYPE_INTERNAL,
        parcel.readString() ?: SERVICE_INTERNAL,
        parcel.readString() ?: "-1"
    )

    fun toDto(): ProductIdentifierDto {
        return ProductIdentifierDto(type, service, id)
    }

    fun isExternalProduct(): Boolean {
        return TYPE_EXTERNAL == type
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(service)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        var equal = false
        if (other is ProductIdentifier) {
            if (other.type == type && other.service == service && other.id == id) {
                equal = true
            }
        }
        return equal
    }

    override fun hashCode(): Int {
        // Uses the same three fields as equals, so equal identifiers always share a hash.
        return 31 * type.hashCode() + 29 * service.hashCode() + 37 * id.hashCode()
    }

    /**
     * Serialized with Gson on every access, with nothing cached.
     */
    val serializedJsonString: String
        get() = GsonUtils.getGson().toJson(this)

    fun toJson(): String {
        return serializedJsonString
    }

    fun isExternal(): Boolean {
        return isExternalProduct()
    }

    /**
     * Builds the DTO from the product.dto package, a separate class from the imported
     * ProductIdentifierDto.
     */
    val identifier: product.dto.ProductIdentifierDto
        get() = product.dto.ProductIdentifierDto(type, service, id)

    /**
     * A companion named CREATOR is exposed as the static CREATOR field that Android looks up to
     * recreate Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<ProductIdentifier> {
        const val TYPE_INTERNAL = "RenteRo"
        const val TYPE_EXTERNAL = "external"
        const val SERVICE_INTERNAL = "rentero"

        override fun createFromParcel(parcel: Parcel): ProductIdentifier {
            return ProductIdentifier(parcel)
        }


        override fun newArray(size: Int): Array<ProductIdentifier?> {
            return arrayOfNulls(size)
        }


        @JvmStatic
        fun fromDto(dto: ProductIdentifierDto?): ProductIdentifier? {
            return dto?.let { ProductIdentifier(it.type, it.service, it.id) }
        }


        @JvmStatic
        fun fromDto(dto: CreditIdentifierDto?): ProductIdentifier? {
            // The credit id is turned into text with toString before it is stored.
            return dto?.let { ProductIdentifier(it.type, it.service, it.id.toString()) }
        }

        @JvmStatic
        fun fromIdentifier(identifier: product.dto.ProductIdentifierDto?): ProductIdentifier? {
            return identifier?.let { ProductIdentifier(it.type, it.service, it.id) }
        }

        // Available as an extension only where the companion's members are in scope.
        fun ProductIdentifierDto.toModel(): ProductIdentifier? {
            return fromDto(this)
        }
    }
}
