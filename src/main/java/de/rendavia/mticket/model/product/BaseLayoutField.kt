/*
 * Models one layout field of a product form: flat string attributes plus the raw layout as a Gson
 * JsonObject. The JSON is parsed into a fresh ContentDto on every parseLayout call. The role,
 * visibility, changeability and subproduct queries all go through that parse, so they always
 * reflect the current content. Instances move between Android components as a Parcelable, and Java
 * code fills the properties through the companion's static setters.
 */
package de.rendavia.mticket.model.product

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.ParcelJsonUtils
import de.rendavia.mobileservice.core.model.ContentDto
import de.rendavia.mobileservice.core.model.FieldDto
import payment.model.JsonModel

class BaseLayoutField() : JsonModel(), Parcelable {
    var type: String? = null
        private set
    var label: String? = null
    @SerializedName("label_html")
    var labelHtml: String? = null
        private set
    var description: String? = null
    var name: String? = null
    @SerializedName("request_block")
    var requestBlock: String? = null
        private set
    /**
     * Renamed on the JVM because the default getter, getContent(), would clash with the
     * getContent() below that returns a ContentDto.
     */
    @get:JvmName("getContentJson")
    var content: JsonObject = JsonObject()
    var role: String? = null
        private set
    private var value: Any? = null

    /**
     * Reads in exactly the order writeToParcel writes: type, label, labelHtml, description, name,
     * requestBlock, role, then content. Changing only one side shifts every later value.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        label = parcel.readString()
        labelHtml = parcel.readString()
        description = parcel.readString()
        name = parcel.readString()
        requestBlock = parcel.readString()
        role = parcel.readString()
        content = ParcelJsonUtils.readJsonNode(parcel).asJsonObject
    }

    /**
     * Fixes requestBlock to "customer", and the next method fixes type to "account_field"; outside
     * the class these values can otherwise only be changed through the companion setters.
     */
    fun setCustomerRequestBlock() {
        requestBlock = "customer"
    }

    fun setAccountFieldType() {
        type = "account_field"
    }

    /**
     * type, name and requestBlock must be set, or the !! throws a NullPointerException; the layout
     * is parsed into the DTO here.
     */
    fun toFieldDto(): FieldDto {
        return FieldDto(type!!, label, labelHtml, description, name!!, requestBlock!!, role, this.parseLayout())
    }

    override fun describeContents(): Int {
        return 0
    }

    // Java callers read the layout as ContentDto through getContent() and the raw JSON through getContentJson().
    fun getContent(): ContentDto = parseLayout()

    fun parseLayout(): ContentDto {
        // Builds a new Gson on each call. The naming policy maps a field such as ticketRole to the
        // key ticket_role, so the layout JSON must use snake_case keys.
        return GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson(content.toString(), ContentDto::class.java)
    }

    /**
     * Falls back from label to name to type; with all three null the result is "BaseLayoutField
     * (null)".
     */
    override fun toString(): String {
        var title = label
        if (title == null) {
            title = name
            if (title == null) {
                title = type
            }
        }
        return "BaseLayoutField ($title)"
    }

    // Converts every value of the subproduct maps into a ProductIdentifier.
    val subProductIdentifiers: ArrayList<ProductIdentifier> get() {
        val entities = ArrayList<ProductIdentifier>()
        if (parseLayout().subproductList != null) {
            // Parses the layout a second time; each map value is round-tripped through JSON to
            // coerce it into a ProductIdentifier.
            for (map in parseLayout().subproductList!!) {
                for (value in map.values) {
                    entities.add(
                        GsonFactory.getGson().fromJson(
                            GsonFactory.getGson().toJson(value),
                            ProductIdentifier::class.java
                        )!!
                    )
                }
            }
        }
        return entities
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(label)
        parcel.writeString(labelHtml)
        parcel.writeString(description)
        parcel.writeString(name)
        parcel.writeString(requestBlock)
        parcel.writeString(role)
        ParcelJsonUtils.writeJsonNode(content, parcel)
    }

    fun getContentType(): String? {
        // Works on a deep copy so that remove does not strip the type key from content itself;
        // asString fails if that entry is a JSON object.
        val copy = content.deepCopy()
        if (!GsonFactory.isJsonNull(copy)) {
            val typeElement = copy.remove("type")
            if (typeElement != null) {
                return typeElement.asString
            }
        }
        return null
    }

    /**
     * isGraphic is true only when the text has at least one printable non-whitespace character, so
     * whitespace-only HTML passes hasLabelHtml but not this check.
     */
    fun hasGraphicLabelHtml(): Boolean {
        val html = labelHtml
        return html != null && TextUtils.isGraphic(html)
    }

    fun hasLabelHtml(): Boolean {
        return !TextUtils.isEmpty(labelHtml)
    }

    fun getTicketRole(): String? = parseLayout().ticketRole

    fun getVisibleType(): String? = parseLayout().visibleif?.type

    fun getChangeableType(): String? = parseLayout().changeableif?.type

    /**
     * True whenever the visibility type is anything but "never", including when visibleif is
     * absent and the type is null.
     */
    fun isVisible(): Boolean = "never" != getVisibleType()

    /**
     * Needs both the subproduct type and a parsed subproductList; an empty list still counts.
     */
    fun isSubproduct(): Boolean {
        return "subproduct" == type && parseLayout().subproductList != null
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseLayoutField> =
            object : Parcelable.Creator<BaseLayoutField> {
                override fun createFromParcel(parcel: Parcel): BaseLayoutField {
                    return BaseLayoutField(parcel)
                }

                override fun newArray(size: Int): Array<BaseLayoutField?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Gives Java callers one uniform way to assign every field, including type, labelHtml,
         * requestBlock and role, whose setters are private to the class.
         */
        @JvmStatic
        fun setDescription(field: BaseLayoutField, description: String?) {
            field.description = description
        }

        @JvmStatic
        fun setLabel(field: BaseLayoutField, label: String?) {
            field.label = label
        }

        @JvmStatic
        fun setLabelHtml(field: BaseLayoutField, labelHtml: String?) {
            field.labelHtml = labelHtml
        }

        @JvmStatic
        fun setName(field: BaseLayoutField, name: String?) {
            field.name = name
        }

        @JvmStatic
        fun setRequestBlock(field: BaseLayoutField, requestBlock: String?) {
            field.requestBlock = requestBlock
        }

        @JvmStatic
        fun setRole(field: BaseLayoutField, role: String?) {
            field.role = role
        }

        @JvmStatic
        fun setType(field: BaseLayoutField, type: String?) {
            field.type = type
        }
    }
}
