/*
 * A list row that inflates a layout holding a headline, an optional subtitle and two badges, and
 * fills them from XML attributes when it is built. The second badge shows a voucher state.
 * setVoucherBadgeState records the state, picks a theme colour for the badge background and sets
 * its text, or hides the badge for any other value. The child views are looked up in init before
 * any property setter runs, because every setter writes straight into those views.
 */
package eos.uptrade.ui_components

import ui.support.ViewUtils
import eos.uptrade.ui_components.utility.updateListItemBorder
import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.core.content.ContextCompat

class EosUiListItemVoucher @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    private val headline: TextView
    private val subtitle: TextView
    private var badge1: EosUiBadge
    private var badge2: EosUiBadge
    /**
     * Every assignment, including the one in init, passes the new value on to
     * updateListItemBorder, so the border follows this property rather than being fixed once.
     */
    var hasBorder: Boolean = false
        set(value) {
            field = value
            updateListItemBorder(value)
        }

    /**
     * Leerer Status wird beim Badge nicht angezeigt.
     */
    @EosUiListItemVoucherStateDef
    var currentState: Int =
        VALID
        /**
         * Only setVoucherBadgeState writes this, so it always holds the last state passed there,
         * even EMPTY or an unlisted number that hid the badge.
         */
        private set

    /**
     * The integer read from the state attribute is compared against these values, so the attribute
     * values must use the same numbers.
     */
    companion object {
        const val EMPTY = 0
        const val VALID = 1
        const val REDEEMED = 2
        const val EXPIRED = 3
    }

    /**
     * A null, empty or whitespace-only text hides the subtitle view, so a row built without a
     * subtitle attribute has no subtitle taking up space.
     */
    var subtitleText: CharSequence?
        get() = subtitle.text
        set(text) {
            subtitle.text = text
            subtitle.visibility =
                if (text.isNullOrBlank())
                    GONE
                else
                    VISIBLE
        }

    /**
     * Unlike the subtitle, the headline stays visible even when its text is null or empty.
     */
    var headlineText: CharSequence?
        get() = headline.text
        set(text) {
            headline.text = text
        }

    init {
        foreground = ContextCompat.getDrawable(context, R.drawable.eos_ui_ripple_drawable_list_item)
        val attributes = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.EosUiListItemVoucher,
            defStyleAttr,
            0
        )
        // The layout is inflated before the findViewById calls below, and those calls come before
        // the property assignments, whose setters need the views.
        inflate(context, R.layout.eos_ui_list_item_voucher, this)

        headline = findViewById(R.id.eos_ui_list_item_voucher_headline)
        subtitle = findViewById(R.id.eos_ui_list_item_voucher_subtitle)
        badge1 = findViewById(R.id.eos_ui_list_item_voucher_badge_1)
        badge2 = findViewById(R.id.eos_ui_list_item_voucher_badge_2)

        hasBorder = attributes.getBoolean(R.styleable.EosUiListItemVoucher_eosUiListItemVoucherBorder, false)

        headlineText = attributes.getText(R.styleable.EosUiListItemVoucher_eosUiListItemVoucherHeadline)
        subtitleText = attributes.getText(R.styleable.EosUiListItemVoucher_eosUiListItemVoucherSubtitle)
        // Badge attributes are applied last, once both badge views exist.
        initTransitiveIconAttributesForBadges(attributes)
    }

    // BEGIN Accessible properties
    var badgeText1: CharSequence?
        get() = badge1.text
        set(badgeText) {
            badge1.text = badgeText
        }
    var badgeText2: CharSequence?
        get() = badge2.text
        set(badgeText) {
            badge2.text = badgeText
        }

    // END Accessible properties

    fun initTransitiveIconAttributesForBadges(typedArray: TypedArray) {
        // Example: with no badge or state attributes this ends in setVoucherBadgeState(VALID,
        // null), which shows badge 2 with the success tint and no text.
        badgeText1 = typedArray.getText(R.styleable.EosUiListItemVoucher_eosUiListItemVoucherBadgeText1)
        this.setVoucherBadgeState(
            typedArray.getInt(
                R.styleable.EosUiListItemVoucher_eosUiListItemVoucherState,
                VALID
            ),
            typedArray.getText(R.styleable.EosUiListItemVoucher_eosUiListItemVoucherBadgeText2)
        )
    }

    /**
     * Each shown state first forces badge 2 to VISIBLE, which undoes an earlier hide, and then
     * resolves its tint from a theme attribute. REDEEMED uses the transparent colour attribute, so
     * that badge has no visible fill.
     */
    fun setVoucherBadgeState(@EosUiListItemVoucherStateDef state: Int, badgeText: CharSequence?) {
        currentState = state
        badge2.visibility = VISIBLE
        when (state) {
            VALID -> {
                badge2.backgroundTintList = ViewUtils.resolveColorStateList(R.attr.eosUiColorSuccess, context)
                badgeText2 = badgeText
            }
            REDEEMED -> {
                badge2.backgroundTintList = ViewUtils.resolveColorStateList(R.attr.eosUiColorTransparent, context)
                badgeText2 = badgeText
            }
            EXPIRED -> {
                badge2.backgroundTintList = ViewUtils.resolveColorStateList(R.attr.eosUiColorError, context)
                badgeText2 = badgeText
            }
            else -> {
                // Only EMPTY or an unknown value hides the badge; its text is left as it was. A
                // later switch to a shown state makes it visible again.
                badge2.visibility = GONE
            }
        }
    }

    @IntDef(EMPTY, VALID, REDEEMED, EXPIRED)
    @Retention(AnnotationRetention.BINARY)
    annotation class EosUiListItemVoucherStateDef
}
