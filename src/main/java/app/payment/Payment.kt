/*
 * Holds one payment method as read from JSON by Gson, with JSON keys given by the SerializedName
 * annotations, and moves it between Android components as a Parcelable. The parcel constructor and
 * writeToParcel form a pair that must read and write the same fields in the same order, with each
 * nullable list preceded by a presence byte. The derived getters and the layout-block checks only
 * read fields set by either path.
 */
package app.payment

import de.rendavia.mobileservice.core.model.ChangeableIfDto
import app.keystore.CollectionUtils
import app.payment2.InitParameters
import android.os.Parcel
import android.text.TextUtils
import de.rendavia.mticket.common.ListUtils
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.ProductLayoutBlock
import com.google.gson.annotations.SerializedName

/**
 * The no-argument constructor is private, so outside the class instances come from the parcel
 * constructor or from Gson reflection, as in PaymentMethodContainer.fromDto.
 */
class Payment private constructor() : android.os.Parcelable {
    var id: String? = null
    var method: String? = null
    var provider: String? = null
    var name: String? = null

    /**
     * Gson maps this property to the JSON key in the annotation; unannotated properties such as
     * has_additional_step and tint_color use their own names as keys.
     */
    @SerializedName("logo_resource_identifier")
    var logoResourceIdentifier: String? = null

    @SerializedName("logo_resource_identifier_quickcheckout")
    var logoResourceIdentifierQuickcheckout: String? = null

    @SerializedName("logo_url")
    var logoUrl: String? = null

    @SerializedName("quick_checkout_supported")
    var isQuickCheckoutSupported: Boolean = false

    @SerializedName("hint_text")
    var hintText: String? = null
    var fee: CheckoutInfo? = null

    @SerializedName("layout_blocks")
    var layoutBlocks: List<ProductLayoutBlock>? = null

    /**
     * True whenever a fee object exists, whatever its contents.
     */
    val hasFee: Boolean
        get() = fee != null

    var has_additional_step: Boolean = false

    @SerializedName("needed_features")
    var neededFeatures: MutableList<String>? = null

    @SerializedName("stored")
    var isStored: Boolean = false
    var storable: Boolean = false

    @SerializedName("storable_standalone")
    var isStorableStandalone: Boolean = false

    @SerializedName("customer_default")
    var isCustomerDefault: Boolean = false

    @SerializedName("system_default")
    var isSystemDefault: Boolean = false
    var type: String? = null

    @SerializedName("deletable")
    var isDeleteable: Boolean = false

    @SerializedName("default_settable")
    var isDefaultSettable: Boolean = false

    @SerializedName("hint_text_for_anonymous_quick_checkout")
    var hintTextForAnonymousQuickCheckout: String? = null

    var tint_color: String? = null

    var text_color: String? = null

    @SerializedName("init_parameters")
    var initParameters: InitParameters? = null

    @SerializedName("selectable")
    var isSelectable: Boolean = false

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later read.
     */
    constructor(parcel: Parcel) : this() {
        // A null id is read back as an empty string, so a parcel round trip turns null into "".
        id = parcel.readString().orEmpty()
        isSelectable = true
        method = parcel.readString()
        provider = parcel.readString()
        name = parcel.readString()
        logoResourceIdentifier = parcel.readString()
        logoResourceIdentifierQuickcheckout = parcel.readString()
        logoUrl = parcel.readString()
        // Booleans travel as single bytes, and any nonzero byte reads as true.
        isQuickCheckoutSupported = parcel.readByte() != 0.toByte()
        hintText = parcel.readString()
        fee = parcel.readParcelable(CheckoutInfo::class.java.classLoader)
        // A leading byte of 1 means a list follows; 0 means the list was null and nothing else was
        // written for it.
        layoutBlocks = if (parcel.readByte() == 1.toByte()) {
            mutableListOf<ProductLayoutBlock>().apply {
                parcel.readList(this, ProductLayoutBlock::class.java.classLoader)
            }
        } else {
            null
        }
        has_additional_step = parcel.readByte() != 0.toByte()
        neededFeatures = if (parcel.readByte() == 1.toByte()) {
            mutableListOf<String>().apply {
                parcel.readList(this, String::class.java.classLoader)
            }
        } else {
            null
        }
        isStored = parcel.readByte() != 0.toByte()
        storable = parcel.readByte() != 0.toByte()
        isStorableStandalone = parcel.readByte() != 0.toByte()
        isCustomerDefault = parcel.readByte() != 0.toByte()
        isSystemDefault = parcel.readByte() != 0.toByte()
        type = parcel.readString()
        isDeleteable = parcel.readByte() != 0.toByte()
        isDefaultSettable = parcel.readByte() != 0.toByte()
        hintTextForAnonymousQuickCheckout = parcel.readString()
        tint_color = parcel.readString()
        text_color = parcel.readString()
        initParameters = parcel.readParcelable(InitParameters::class.java.classLoader)
        isSelectable = parcel.readByte() != 0.toByte()
    }

    /**
     * TextUtils.isGraphic is false when the text has only whitespace or control characters, so a
     * hint of "  " counts as no hint.
     */
    val hasHintText: Boolean
        get() = hintText != null && TextUtils.isGraphic(hintText)

    val hasHintTextForAnonymousQuickCheckout: Boolean
        get() = hintTextForAnonymousQuickCheckout != null && TextUtils.isGraphic(hintTextForAnonymousQuickCheckout)

    override fun toString(): String {
        return "Payment [id=" + id +
                ", method=" + method +
                ", provider=" + provider +
                ", name=" + name +
                ", logo_resource_identifier=" + logoResourceIdentifier +
                ", hint_text=" + hintText +
                ", layout_blocks=" + layoutBlocks +
                ", has_additional_step=" + has_additional_step +
                ", stored=" + isStored +
                ", storable=" + storable +
                ", storable_standalone=" + isStorableStandalone +
                ", customer_default=" + isCustomerDefault +
                ", system_default=" + isSystemDefault +
                ", type=" + type +
                "]"
    }

    /**
     * Returns true at the first field whose content type is not "never" and whose parsed
     * changeableif has type "always". Fields with a null changeableif never match, and the result
     * is false when no field matches.
     */
    fun hasAlwaysVisibleField(): Boolean {
        for (productLayoutBlock: ProductLayoutBlock in ListUtils.safe(layoutBlocks)) {
            for (baseLayoutField: BaseLayoutField in ListUtils.safe(productLayoutBlock.fields)) {
                if ("never" != baseLayoutField.getContentType()) {
                    val changeableIfDto: ChangeableIfDto? = baseLayoutField.parseLayout().changeableif
                    if ("always" == changeableIfDto?.type) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Returns null when layoutBlocks is null. Otherwise it passes a mutable copy, not the stored
     * list, to CollectionUtils.filterAvailableProducts with true, then drops null entries from the
     * result.
     */
    fun getVisibleLayoutBlocks(): MutableList<ProductLayoutBlock>? {
        return layoutBlocks?.let { CollectionUtils.filterAvailableProducts(it.toMutableList(), true).filterNotNull().toMutableList() }
    }

    /**
     * Requires layoutBlocks to be non-null, because the !! throws otherwise. Returns true at the
     * first block whose fields ListUtils.isListEmpty does not report as empty. Returns false when
     * no such block exists, including when the list has no blocks.
     */
    fun hasUnfilledLayoutBlock(): Boolean {
        for (productLayoutBlock in layoutBlocks!!) {
            if (!ListUtils.isListEmpty(productLayoutBlock.fields)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order defines the parcel layout. For example, a payment with null layoutBlocks and two
     * neededFeatures writes byte 0 after fee, then the has_additional_step byte, then byte 1
     * followed by the two-element list.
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
        dest.writeParcelable(fee, flags)
        // The presence byte lets the reader restore null rather than an empty list.
        if (layoutBlocks == null) {
            dest.writeByte(0.toByte())
        } else {
            dest.writeByte(1.toByte())
            dest.writeList(layoutBlocks)
        }

        dest.writeByte((if (has_additional_step) 1 else 0).toByte())
        if (neededFeatures == null) {
            dest.writeByte(0.toByte())
        } else {
            dest.writeByte(1.toByte())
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
     * Android looks up a static CREATOR field to rebuild Payment objects, and this companion named
     * CREATOR provides it.
     */
    companion object CREATOR : android.os.Parcelable.Creator<Payment> {
        override fun createFromParcel(input: Parcel): Payment {
            return Payment(input)
        }

        override fun newArray(size: Int): Array<Payment?> {
            return arrayOfNulls(size)
        }
    }
}
