/*
 * Payment holds one payment method's data for display and selection, and can be sent between
 * Android components as a Parcelable. It is built in three ways: Gson reads JSON directly, the
 * Parcel constructor reads back what writeToParcel wrote, or fromDto converts a PaymentDto by way
 * of a JSON string. The Parcel constructor and writeToParcel share a single field order, so the
 * two must change together. The has… helpers answer presence questions for the UI; the
 * layout-block helpers delegate to BlockUtils and ListUtils or walk the block fields themselves.
 */
package de.rendavia.mticket.model.payment

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import de.rendavia.mobileservice.payment.dto.PaymentDto
import de.rendavia.mticket.common.DefaultJsonUtils
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.common.ListUtils
import de.rendavia.mticket.model.payment.app.InitParameters
import de.rendavia.mticket.model.product.BaseLayoutBlock
import de.rendavia.mticket.modelutils.BlockUtils
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlinx.serialization.encodeToString

/**
 * Parcelable payment method. Most properties have private setters and are filled by Gson through
 * reflection, by the Parcel constructor or through fromDto. The id's default gives Gson a no-argument
 * constructor, so properties absent from the JSON keep their defaults.
 */
class Payment(var id: String = "") : Parcelable {
    var method: String? = null
        private set
    var provider: String? = null
        private set
    var name: String? = null
        private set

    @SerializedName("logo_resource_identifier")
    var logoResourceIdentifier: String? = null
        private set

    @SerializedName("logo_resource_identifier_quickcheckout")
    var logoResourceIdentifierQuickcheckout: String? = null
        private set

    @SerializedName("logo_url")
    var logoUrl: String? = null
        private set

    @SerializedName("quick_checkout_supported")
    var isQuickCheckoutSupported: Boolean = false
        private set

    @SerializedName("hint_text")
    var hintText: String? = null
        private set

    /**
     * Describes the information which is shown to the user, in case the payment method will add/change fee.
     * If fee is null fees are not supported.
     */
    var fee: Fee? = null
        private set

    /**
     * List of layout block(s).
     */
    @SerializedName("layout_blocks")
    var layoutBlocks: List<BaseLayoutBlock>? = null
        private set
    /**
     * Unlike most properties here, this flag has a public setter; callers read it through
     * hasAdditionalStep.
     */
    var has_additional_step: Boolean = false

    @SerializedName("needed_features")
    var neededFeatures: List<String>? = null
        private set

    @SerializedName("stored")
    var isStored: Boolean = false
        private set

    var storable: Boolean = false

    /**
     * Defines if a payment method should be shown in the reusable payment methods.
     */
    @SerializedName("storable_standalone")
    var isStorableStandalone: Boolean = false
        private set

    /**
     * This flag and isSystemDefault below have public setters, so code outside the class can
     * change which method counts as a default.
     */
    @SerializedName("customer_default")
    var isCustomerDefault: Boolean = false

    @SerializedName("system_default")
    var isSystemDefault: Boolean = false
    var type: String? = null
        private set

    @SerializedName("deletable")
    var isDeleteable: Boolean = false
        private set

    @SerializedName("default_settable")
    var isDefaultSettable: Boolean = false
        private set

    /**
     * Payment method requires a hint text to be shown in case of anonymous-quick-checkout
     */
    @SerializedName("hint_text_for_anonymous_quick_checkout")
    var hintTextForAnonymousQuickCheckout: String? = null
        private set
    var tint_color: String? = null
        private set
    var text_color: String? = null
        private set

    @SerializedName("init_parameters")
    var initParameters: InitParameters? = null
        private set

    @SerializedName("selectable")
    var isSelectable: Boolean = true
        private set

    /**
     * Reads values in exactly the order writeToParcel writes them. The id comes first and goes to
     * the primary constructor, where a null string becomes "". Any mismatch in order shifts every
     * later read.
     */
    constructor(input: Parcel) : this(input.readString().orEmpty()) {
        method = input.readString()
        provider = input.readString()
        name = input.readString()
        logoResourceIdentifier = input.readString()
        logoResourceIdentifierQuickcheckout = input.readString()
        logoUrl = input.readString()
        // Each boolean is stored as one byte, and any nonzero byte reads as true.
        isQuickCheckoutSupported = input.readByte().toInt() != 0
        hintText = input.readString()
        // The Fee class loader is passed so the nested Parcelable can be rebuilt; a fee written as
        // null comes back null.
        fee = input.readParcelable<Fee>(Fee::class.java.classLoader)
        // A flag byte precedes the list so that a null list and an empty list stay distinct after
        // the round trip: 0x01 means a list follows, and anything else gives null.
        if (input.readByte().toInt() == 0x01) {
            layoutBlocks = ArrayList<BaseLayoutBlock>()
            // readList fills the new ArrayList in place; the cast is needed because the property
            // is typed as a read-only List.
            input.readList(layoutBlocks as ArrayList<BaseLayoutBlock?>, BaseLayoutBlock::class.java.classLoader)
        } else {
            layoutBlocks = null
        }
        has_additional_step = input.readByte().toInt() != 0
        if (input.readByte().toInt() == 0x01) {
            neededFeatures = ArrayList<String>()
            input.readList(neededFeatures as ArrayList<String?>, String::class.java.classLoader)
        } else {
            neededFeatures = null
        }
        isStored = input.readByte().toInt() != 0
        storable = input.readByte().toInt() != 0
        isStorableStandalone = input.readByte().toInt() != 0
        isCustomerDefault = input.readByte().toInt() != 0
        isSystemDefault = input.readByte().toInt() != 0
        type = input.readString()
        isDeleteable = input.readByte().toInt() != 0
        isDefaultSettable = input.readByte().toInt() != 0
        hintTextForAnonymousQuickCheckout = input.readString()
        tint_color = input.readString()
        text_color = input.readString()
        initParameters = input.readParcelable<InitParameters>(InitParameters::class.java.classLoader)
        isSelectable = input.readByte().toInt() != 0
    }

    fun hasAdditionalStep(): Boolean {
        return has_additional_step
    }

    fun hasHintText(): Boolean {
        // TextUtils.isGraphic needs at least one visible character, so null, "" or "   " give
        // false, while " x" gives true.
        return hintText != null && TextUtils.isGraphic(hintText)
    }

    /**
     * With onlyChangeable false, the stored list is returned as is and may be null. With true,
     * filtering is left to BlockUtils, always passing true as its second argument.
     */
    fun getLayoutBlocks(onlyChangeable: Boolean): List<BaseLayoutBlock>? {
        return if (!onlyChangeable) {
            layoutBlocks
        } else {
            BlockUtils.getChangeableFieldsOnly(layoutBlocks, true)
        }
    }

    fun hasLayoutBlocks(): Boolean {
        // The emptiness rule for a null or empty list lives in ListUtils; this method only negates
        // its result.
        return !ListUtils.isLayoutBlockListEmpty(layoutBlocks)
    }

    fun hasChangeableFields(): Boolean {
        // The nullable list goes through ListUtils.safe before BlockUtils checks it, passing true
        // as in getLayoutBlocks.
        return BlockUtils.containsChangeableField(ListUtils.safe<BaseLayoutBlock>(layoutBlocks), true)
    }

    fun hasHintTextForAnonymousQuickCheckout(): Boolean {
        return hintTextForAnonymousQuickCheckout != null && TextUtils.isGraphic(hintTextForAnonymousQuickCheckout)
    }

    fun hasTintColor(): Boolean {
        return tint_color != null && TextUtils.isGraphic(tint_color)
    }

    fun hasTextColor(): Boolean {
        return text_color != null && TextUtils.isGraphic(text_color)
    }

    fun hasFee(): Boolean {
        return fee != null
    }

    /**
     * Walks every field of every block and stops at the first field whose content type is not
     * "never" and whose parsed layout has a changeableif of type "always". Example: one field with
     * content type "never" and type "always" is skipped, so the result is false. A missing
     * changeableif also counts as not always.
     */
    fun hasAlwaysVisibleField(): Boolean {
        for (layoutBlock in ListUtils.safe<BaseLayoutBlock>(layoutBlocks)) {
            for (layoutField in ListUtils.safe(layoutBlock.fields)) {
                if ("never" != layoutField.getContentType()) {
                    if ("always" == layoutField.parseLayout().changeableif?.type) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns 0 because none of the written values carry file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the wire format read by the Parcel constructor; a new property must be
     * written and read at the same position in both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(method)
        dest.writeString(provider)
        dest.writeString(name)
        dest.writeString(logoResourceIdentifier)
        dest.writeString(logoResourceIdentifierQuickcheckout)
        dest.writeString(logoUrl)
        dest.writeByte((if (isQuickCheckoutSupported) 1 else 0).toByte())
        dest.writeString(hintText)
        // writeParcelable accepts null here, which the constructor's readParcelable returns as
        // null.
        dest.writeParcelable(fee, flags)
        // Writes the presence flag that the constructor checks before reading the list;
        // neededFeatures below follows the same pattern.
        if (layoutBlocks == null) {
            dest.writeByte(0x00.toByte())
        } else {
            dest.writeByte(0x01.toByte())
            dest.writeList(layoutBlocks)
        }
        dest.writeByte((if (has_additional_step) 1 else 0).toByte())
        if (neededFeatures == null) {
            dest.writeByte(0x00.toByte())
        } else {
            dest.writeByte(0x01.toByte())
            dest.writeList(neededFeatures)
        }
        dest.writeByte((if (isStored) 1 else 0).toByte())
        dest.writeByte((if (storable) 1 else 0).toByte())
        dest.writeByte((if (isStorableStandalone) 1 else 0).toByte())
        dest.writeByte((if (isCustomerDefault) 1 else 0).toByte())
        dest.writeByte((if (isSystemDefault) 1 else 0).toByte())
        dest.writeString(type)
        dest.writeByte((if (isDeleteable) 1 else 0).toByte())
        dest.writeByte((if (isDefaultSettable) 1 else 0).toByte())
        dest.writeString(hintTextForAnonymousQuickCheckout)
        dest.writeString(tint_color)
        dest.writeString(text_color)
        dest.writeParcelable(initParameters, flags)
        dest.writeByte((if (isSelectable) 1 else 0).toByte())
    }

    /**
     * Only a subset of the properties is printed; colors, fee, logos and init parameters are left
     * out.
     */
    override fun toString(): String {
        return ("Payment ["
            + "id=" + id
            + ", method=" + method
            + ", provider=" + provider
            + ", name=" + name
            + ", logo_resource_identifier=" + logoResourceIdentifier
            + ", hint_text=" + hintText
            + ", layout_blocks=" + layoutBlocks
            + ", has_additional_step=" + has_additional_step
            + ", stored=" + isStored
            + ", storable=" + storable
            + ", storable_standalone=" + isStorableStandalone
            + ", customer_default=" + isCustomerDefault
            + ", system_default=" + isSystemDefault
            + ", type=" + type
            + "]")
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Payment> = object : Parcelable.Creator<Payment> {
            override fun createFromParcel(input: Parcel): Payment {
                return Payment(input)
            }

            override fun newArray(size: Int): Array<Payment?> {
                // Returns an array of nulls of the requested size, as the Parcelable contract
                // requires.
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun fromDto(dto: PaymentDto): Payment {
            val jsonString = DefaultJsonUtils.getJson().encodeToString(dto)
            return GsonUtils.getGson().fromJson<Payment>(jsonString, Payment::class.java)
        }
    }
}
