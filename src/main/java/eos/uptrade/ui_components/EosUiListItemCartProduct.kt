/*
 * A cart product row built on LinearLayout: it inflates its own layout, finds its child views, and
 * fills them from styled XML attributes or a theme style given by eosUiListItemCartProductStyle.
 * The init block must find every child before it reads the attributes, because the attribute
 * values go through the same setters that later callers use. After that, each accessor reads or
 * writes a child view directly. The border flag is the only value the class stores itself.
 * setEnabled passes the enabled state on to the child views and dims the texts.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.getFraction
import eos.uptrade.ui_components.utility.updateListItemBorder
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

class EosUiListItemCartProduct @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = R.attr.eosUiListItemCartProductStyle
) : LinearLayout(context, attributeSet, defStyleAttr) {
    /**
     * These are assigned once in init from the inflated layout; the class keeps no copy of the
     * values they show.
     */
    private val headline: TextView
    private val subtitle: TextView
    private var price: TextView
    private var deleteButton: EosUiButton
    private var badge: EosUiBadge
    private var avatarStack: EosUiAvatarStack
    /**
     * The setter passes the new value to updateListItemBorder, so the assignment in init applies
     * the XML border setting at once.
     */
    var hasItemBorder: Boolean = false
        set(value) {
            field = value
            updateListItemBorder(value)
        }

    init {
        foreground = ContextCompat.getDrawable(context, R.drawable.eos_ui_ripple_drawable_list_item)

        // Passing this as root attaches the layout's views as children, which the findViewById
        // calls below rely on.
        inflate(context, R.layout.eos_ui_list_item_cart_product, this)
        orientation = VERTICAL
        headline = findViewById(R.id.eos_ui_list_item_cart_product_headline)
        subtitle = findViewById(R.id.eos_ui_list_item_cart_product_subtitle)
        price = findViewById(R.id.eos_ui_list_item_cart_product_price)
        deleteButton = findViewById(R.id.eos_ui_list_item_cart_product_delete)
        badge = findViewById(R.id.eos_ui_list_item_cart_product_badge)
        avatarStack = findViewById(R.id.eos_ui_cart_product_avatar_stack)

        // Passing defStyleAttr lets theme-supplied style values apply when the XML leaves an
        // attribute out.
        val attributes = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.EosUiListItemCartProduct,
            defStyleAttr,
            0
        )

        hasItemBorder = attributes.getBoolean(R.styleable.EosUiListItemCartProduct_eosUiListItemCartProductBorder, false)

        // getText returns null for a missing attribute, and each setter accepts null.
        setHeadlineText(attributes.getText(R.styleable.EosUiListItemCartProduct_eosUiListItemCartProductHeadline))

        setSubtitleText(attributes.getText(R.styleable.EosUiListItemCartProduct_eosUiListItemCartProductSubtitle))

        setBadgeText(attributes.getText(R.styleable.EosUiListItemCartProduct_eosUiListItemCartProductBadgeText))

        setPriceText(attributes.getText(R.styleable.EosUiListItemCartProduct_eosUiListItemCartProductPrice))

        // A missing drawable attribute yields null, which is assigned as is.
        deleteButton.iconDrawable = attributes.getDrawable(
            R.styleable.EosUiListItemCartProduct_eosUiListItemCartProductDeleteButtonDrawable
        )

        // This must come after the last attribute read.
        attributes.recycle()
    }

    fun getDeleteProductButton(): EosUiButton {
        return deleteButton
    }

    /**
     * TextView stores null as empty text, so this is never null, even after setHeadlineText(null).
     */
    fun getHeadlineText(): CharSequence {
        return headline.text
    }

    fun setHeadlineText(value: CharSequence?) {
        headline.text = value
    }

    fun getSubtitleText(): CharSequence {
        return subtitle.text
    }

    fun setSubtitleText(value: CharSequence?) {
        subtitle.text = value
        // The subtitle is hidden (GONE) for null, empty or blank text; for example "  " hides it.
        subtitle.isVisible = value.isNullOrBlank().not()
    }

    fun getPriceText(): CharSequence {
        return price.text
    }

    fun setPriceText(value: CharSequence?) {
        price.text = value
    }

    fun getBadgeIcon(): Drawable? {
        return badge.iconDrawable
    }

    fun setBadgeIcon(value: Drawable?) {
        badge.iconDrawable = value
    }

    fun getBadgeText(): CharSequence? {
        return badge.badgeText
    }

    fun setBadgeText(value: CharSequence?) {
        badge.badgeText = value
    }

    /**
     * The interactive children get the state itself, while the three text views only change alpha.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        deleteButton.setEnabled(enabled)
        avatarStack.setEnabled(enabled)
        badge.setEnabled(enabled)

        // Both alphas come from fraction resources, so their values are set in resources rather
        // than here.
        val alpha = if (enabled) {
            context.getFraction(R.fraction.eos_ui_alpha_enabled)
        } else {
            context.getFraction(R.fraction.eos_ui_alpha_disabled)
        }
        headline.alpha = alpha
        subtitle.alpha = alpha
        price.alpha = alpha
    }

    fun getPassengers(): List<AvatarData> {
        return avatarStack.avatarStack
    }

    /**
     * The list is handed to the avatar stack without change.
     */
    fun setPassengers(value: List<AvatarData>) {
        avatarStack.avatarStack = value
    }
}
