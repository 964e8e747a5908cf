/*
 * Builds a payment list row whose layout and child views depend on a type read once from XML.
 * CHOICE and IMAGE share one layout, while SMALL, SMALL_DOUBLE and CARD each inflate their own.
 * The init block reads the type first and inflates the matching layout. It then looks up only the
 * optional children that layout has, fills the shared headline, subtitle and icon, and finally
 * calls updateVisibility. Optional children stay null for types that lack them, so the setters
 * that touch them use safe calls and do nothing there. The CARD-only setters check type, and the
 * checkbox state survives configuration changes through SavedState.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.EosUiViewUtilities
import eos.uptrade.ui_components.utility.getFraction
import eos.uptrade.ui_components.utility.updateListItemBorder

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import eos.uptrade.ui_components.R.attr
import eos.uptrade.ui_components.R.drawable.eos_ui_list_item_ripple_drawable
import eos.uptrade.ui_components.R.fraction
import eos.uptrade.ui_components.R.layout
import eos.uptrade.ui_components.R.styleable

import kotlinx.parcelize.Parcelize

class EosUiListItemPayment @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = attr.eosUiListItemPaymentStyle) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Only set for CARD; it stays null for the other types, so descriptionText neither shows nor
     * stores anything there.
     */
    private var description: TextView? = null
    /**
     * Callers can read it but not replace it; it is non-null only for CARD, where cardState
     * recolors it and updateVisibility shows it.
     */
    var progressBar: EosUiProgressbarSimple? = null
        private set
    /**
     * Found for CHOICE, IMAGE and CARD; null for SMALL and SMALL_DOUBLE, which makes isChecked
     * return false and setChecked do nothing for them.
     */
    private var checkbox: CheckBox? = null
    private var iconRight: ImageView? = null

    /**
     * Non-null, so whatever layout init inflates has to provide the headline id.
     */
    private val headline: TextView
    private val subtitle: TextView?
    val paymentIcon: ImageView?
    var paymentIconDouble: ImageView? = null
        private set
    /**
     * Also only found for SMALL_DOUBLE; written by both headlineDoubleText and
     * setHeadlineDoubleTextRes.
     */
    private var headlineDouble: TextView? = null

    /**
     * type resolved from xml attributes
     */
    @EosUiListItemPaymentTypeDef
    var type: Int = 0
        /**
         * The default 0 equals CHOICE, which is also the fallback when the XML attribute is
         * absent; only init writes it, because the inflated layout is picked from it once.
         */
        private set

    /**
     * set whether card type list item has a favorite section
     */
    var hasFavorite: Boolean = true
        set(value) {
            // For any type but CARD the assignment is dropped and the field keeps true; here only
            // the new value decides checkbox visibility, without looking at cardState.
            if (type == CARD) {
                field = value
                checkbox?.visibility = if (value) View.VISIBLE else View.GONE
            }
        }

    /**
     * state of card type list item, see [CARD_STATE_ACTIVE] and [CARD_STATE_ERROR]; only applied for type [CARD]
     */
    @EosUiListItemPaymentCardStateDef
    var cardState: Int = CARD_STATE_ACTIVE
        set(value) {
            // Other types ignore the call and keep CARD_STATE_ACTIVE; for CARD, ERROR shows the
            // right icon and colors the description with the error color, while ACTIVE hides the
            // icon and restores the primary font color.
            if (type == CARD) {
                field = value
                // Favorite checkbox hides on error, or when there is no favorite section.
                checkbox?.visibility = if (!hasFavorite || value == CARD_STATE_ERROR) View.GONE else View.VISIBLE
                iconRight?.visibility = if (value == CARD_STATE_ERROR) View.VISIBLE else View.GONE
                description?.setTextColor(EosUiViewUtilities.getColorFromAttr(context, if (value == CARD_STATE_ERROR) attr.eosUiColorError else attr.eosUiColorFontPrimary))
                progressbarColor(value)
            }
        }

    var headlineText: CharSequence?
        get() = headline.text
        set(value) {
            headline.text = value
        }

    var subtitleText: CharSequence?
        get() = subtitle?.text
        set(value) {
            subtitle?.text = value
            // Blank counts as empty: "  " hides the subtitle just like null.
            subtitle?.visibility = if (value == null || value.isBlank()) View.GONE else View.VISIBLE
        }

    var descriptionText: CharSequence?
        get() = description?.text
        set(value) {
            // Same blank rule as subtitleText; visibility is set before the text, and both calls
            // are skipped where description is null.
            description?.visibility = if (value == null || value.isBlank()) View.GONE else View.VISIBLE
            description?.setText(value)
        }

    /**
     * get or set image drawable of primary (first) image view
     */
    var paymentImageDrawable: Drawable?
        get() = paymentIcon?.drawable
        set(value) {
            paymentIcon?.setImageDrawable(value)
        }

    /**
     * get or set image drawable of small double image view (null for other types)
     */
    var paymentImageDoubleDrawable: Drawable?
        get() = paymentIconDouble?.drawable
        set(value) {
            paymentIconDouble?.setImageDrawable(value)
        }

    /**
     * get or set headline text of small list item double
     */
    var headlineDoubleText: CharSequence?
        get() = headlineDouble?.text
        set(value) {
            headlineDouble?.text = value
        }

    /**
     * whether the checkbox of the list item is checked
     */
    val isChecked: Boolean
        get() = checkbox?.isChecked ?: false

    /**
     * sets a border around the list item
     */
    var hasBorder: Boolean = false
        set(value) {
            field = value
            // Re-applies the border at once; init first sets it from XML, and CARD then forces it
            // to true.
            updateListItemBorder(value)
        }


    init {
        // Installed as foreground so the ripple draws above the inflated children.
        foreground = ContextCompat.getDrawable(context, eos_ui_list_item_ripple_drawable)
        // The TypedArray stays open until the recycle at the end of init because the type branches
        // below keep reading from it; defStyleAttr lets the theme supply values the XML omits.
        val a = context.obtainStyledAttributes(attrs, styleable.EosUiListItemPayment, defStyleAttr, 0)
        // Must come before the when and before any CARD-only setter, since hasFavorite and
        // cardState ignore writes unless type is CARD.
        type = a.getInt(styleable.EosUiListItemPayment_eosUiListItemPaymentEndType, 0)
        hasBorder = a.getBoolean(styleable.EosUiListItemPayment_eosUiListItemPaymentBorder, false)

        when (type) {
            // CHOICE and IMAGE differ only in which of checkbox and right icon is visible: CHOICE
            // shows the checkbox, IMAGE the icon; the !! below requires this layout to contain
            // both ids.
            CHOICE, IMAGE -> {
                View.inflate(context, layout.eos_ui_list_item_payment, this)
                checkbox = findViewById(R.id.eos_ui_list_item_payment_checkbox)
                iconRight = findViewById(R.id.eos_ui_list_item_payment_icon_right)
                checkbox!!.visibility = if (type == IMAGE) View.GONE else View.VISIBLE
                iconRight!!.visibility = if (type == CHOICE) View.GONE else View.VISIBLE
            }
            SMALL -> {
                // SMALL gets a right icon but no checkbox.
                View.inflate(context, layout.eos_ui_list_item_payment_small, this)
                iconRight = findViewById(R.id.eos_ui_list_item_payment_small_icon_right)
            }
            SMALL_DOUBLE -> {
                View.inflate(context, layout.eos_ui_list_item_payment_small_double, this)
                paymentIconDouble = findViewById(R.id.eos_ui_list_item_payment_icon_double)
                headlineDouble = findViewById(R.id.eos_ui_list_item_payment_headline_double)
                // Double-row values are read only for this type, because the other layouts have no
                // such views.
                headlineDoubleText = a.getText(styleable.EosUiListItemPayment_eosUiListItemPaymentHeadlineDouble)
                paymentImageDoubleDrawable = a.getDrawable(styleable.EosUiListItemPayment_eosUiListItemPaymentIconDouble)
            }
            CARD -> {
                View.inflate(context, layout.eos_ui_list_item_payment_card, this)
                progressBar = findViewById(R.id.eos_ui_list_item_payment_card_progressbar)
                description = findViewById(R.id.eos_ui_ticket_progressbar_text)
                checkbox = findViewById(R.id.eos_ui_list_item_payment_card_checkbox)
                // This right icon is the indicator that cardState shows only in the error state.
                iconRight = findViewById(R.id.eos_ui_list_item_payment_small_icon_right)

                // Max and progress come from the framework android:max and android:progress
                // attributes, both defaulting to 0.
                initTransitiveProgressBarAttributes(a)
                descriptionText = a.getText(styleable.EosUiListItemPayment_eosUiListItemPaymentDescription)
                // cardState is applied before hasFavorite, so its checkbox check sees the default
                // hasFavorite of true; for example, error state with favorite true leaves the
                // checkbox visible after the next line until updateVisibility runs.
                cardState = a.getInt(styleable.EosUiListItemPayment_eosUiListItemPaymentCardState, CARD_STATE_ACTIVE)
                hasFavorite = a.getBoolean(styleable.EosUiListItemPayment_eosUiListItemPaymentCardHasFavorite, true)

                // Overrides the border attribute read above: CARD rows always get a border.
                hasBorder = true
            }
        }

        // init properties
        headline = findViewById(R.id.eos_ui_list_item_payment_headline)
        // Subtitle and icon are nullable lookups, and the setters below tolerate a layout without
        // them.
        subtitle = findViewById(R.id.eos_ui_list_item_payment_subtitle)
        paymentIcon = findViewById(R.id.eos_ui_list_item_payment_icon)

        // Runs after inflation and lookup because these setters write into the views just found.
        headlineText = a.getText(styleable.EosUiListItemPayment_eosUiListItemPaymentHeadline)
        subtitleText = a.getText(styleable.EosUiListItemPayment_eosUiListItemPaymentSubtitle)
        paymentImageDrawable = a.getDrawable(styleable.EosUiListItemPayment_eosUiListItemPaymentIcon)

        // Runs after the attribute setters and so overrides their checkbox visibility: a CARD
        // checkbox ends up following hasFavorite and cardState.
        updateVisibility()

        // Releases the TypedArray; nothing may read from a after this point.
        a.recycle()
    }


    /**
     * set max and progress of the progressbar from the xml attributes
     */
    private fun initTransitiveProgressBarAttributes(a: TypedArray) {
        val max = a.getInt(styleable.EosUiListItemPayment_android_max, 0)
        this.progressBar?.max = max
        val progress = a.getInt(styleable.EosUiListItemPayment_android_progress, 0)
        this.progressBar?.progress = progress
    }


    /**
     * In the error state both the track and the fill use the error color; otherwise the track is
     * grey 500 and the fill is the theme's colorPrimary.
     */
    private fun progressbarColor(value: Int) {
        val progressbarColor = EosUiViewUtilities.getColorFromAttr(context, if (value == CARD_STATE_ERROR) attr.eosUiColorError else attr.eosUiColorGrey500)
        val progressColor = EosUiViewUtilities.getColorFromAttr(context, if (value == CARD_STATE_ERROR) attr.eosUiColorError else attr.colorPrimary)

        progressBar?.setProgressBackgroundColorStateList(ColorStateList.valueOf(progressbarColor))
        progressBar?.setProgressColorStateList(ColorStateList.valueOf(progressColor))

    }


    /**
     * show progressbar and checkbox depending on the list item type
     */
    private fun updateVisibility() {
        // CARD shows the bar and shows the checkbox only with a favorite section and no error;
        // CHOICE shows the checkbox; IMAGE, SMALL and SMALL_DOUBLE hide both.
        when (type) {
            CARD -> {
                progressBar?.visibility = View.VISIBLE
                checkbox?.visibility = if (hasFavorite && cardState != CARD_STATE_ERROR) View.VISIBLE else View.GONE
            }
            CHOICE -> {
                progressBar?.visibility = View.GONE
                checkbox?.visibility = View.VISIBLE
            }
            else -> {
                progressBar?.visibility = View.GONE
                checkbox?.visibility = View.GONE
            }
        }
    }


    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        // Any state that onSaveInstanceState did not produce is passed to the parent unchanged.
        if (parcelable is SavedState) {
            super.onRestoreInstanceState(parcelable.superState)
            // Goes through setChecked, so the restored value only reaches the checkbox for CHOICE
            // and CARD.
            setChecked(parcelable.isChecked)
        } else {
            super.onRestoreInstanceState(parcelable)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // Wraps the parent's state together with the checkbox state; isChecked is false for types
        // without a checkbox.
        return SavedState(superState, isChecked)
    }

    @Parcelize
    data class SavedState(
            val superState: Parcelable?,
            val isChecked: Boolean
    ) : Parcelable

    /**
     * set checkbox value for list item type [CHOICE] and [CARD]
     */
    fun setChecked(checked: Boolean) {
        when (type) {
            // IMAGE has a checkbox but is left out, so this method never changes its hidden
            // checkbox.
            CHOICE, CARD -> checkbox?.isChecked = checked
        }

    }

    /**
     * Passes the enabled flag to the checkbox, right icon and progress bar, then dims text and
     * images through alpha; the progress bar's alpha is left unchanged.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        checkbox?.isEnabled = enabled
        iconRight?.isEnabled = enabled
        progressBar?.isEnabled = enabled

        // Both alpha levels come from fraction resources, so the dimming amount is defined there
        // and not in code.
        val alpha = if (enabled) context.getFraction(fraction.eos_ui_alpha_enabled) else context.getFraction(fraction.eos_ui_alpha_disabled)
        headline.alpha = alpha
        subtitle?.alpha = alpha
        paymentIcon?.alpha = alpha
        paymentIconDouble?.alpha = alpha
        iconRight?.alpha = alpha
        checkbox?.alpha = alpha
        headlineDouble?.alpha = alpha
        description?.alpha = alpha
    }

    fun setHeadlineTextRes(@StringRes resId: Int) {
        headlineText = context.resources.getText(resId)
    }

    fun setHeadlineDoubleTextRes(@StringRes resId: Int) {
        // Writes the view directly instead of going through headlineDoubleText, with the same
        // result; it does nothing outside SMALL_DOUBLE.
        headlineDouble?.text = context.resources.getText(resId)
    }

    fun setPaymentImageRes(@DrawableRes resId: Int) {
        paymentIcon?.setImageResource(resId)
    }

    fun setPaymentImageDoubleRes(@DrawableRes resId: Int) {
        paymentIconDouble?.setImageResource(resId)
    }


    companion object {
        /** int representation of attr enum values */
        const val CHOICE = 0
        const val IMAGE = 1
        const val SMALL = 2
        const val SMALL_DOUBLE = 3
        const val CARD = 4

        /**
         * Card states start at 5, so they never share a value with a type constant.
         */
        const val CARD_STATE_ACTIVE = 5

        /**
         * checkbox is hidden, icon is visible, description and progressbar use the error color
         */
        const val CARD_STATE_ERROR = 6
    }

    /**
     * Source-only IntDef: lint checks that type holds one of these constants, with no effect at
     * runtime.
     */
    @IntDef(value = [CHOICE, IMAGE, SMALL, SMALL_DOUBLE, CARD])
    @Retention(AnnotationRetention.SOURCE)
    annotation class EosUiListItemPaymentTypeDef

    @IntDef(value = [CARD_STATE_ACTIVE, CARD_STATE_ERROR])
    @Retention(AnnotationRetention.SOURCE)
    annotation class EosUiListItemPaymentCardStateDef
}
