package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.dimensionFromAttribute
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView

/**
 * A user card for representing user-related items.
 */
class EosUiUserCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.eosUiUserCardStyle
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * The media data that the widget holds.
     *
     * @see AvatarData
     */
    var avatarData: AvatarData
        get() = avatar.avatarData
        set(value) {
            avatar.avatarData = value
        }

    /**
     * The headline of the card which may represent the user name.
     *
     * This property only holds a text. If you want to hold more complex data like markups and color spans, use the underlying `headline` view to operate with `SpannedString`s.
     */
    var headlineText: CharSequence?
        get() = headline.text
        set(value) {
            headline.text = value
            headline.isVisible = !value.isNullOrEmpty()
        }

    /**
     * Sets a drawable for the icon `ImageView`.
     */
    var iconDrawable: Drawable?
        get() = icon.drawable
        set(value) {
            icon.setImageDrawable(value)
            icon.isVisible = value != null
        }

    /**
     * The subtitle of the card which may represent the inviter.
     *
     * This property only holds a text. If you want to hold more complex data like markups and color spans, use the underlying `subtitle` view to operate with `SpannedString`s.
     */
    var subtitleText: CharSequence?
        get() = subtitle.text
        set(value) {
            subtitle.text = value
            subtitle.isVisible = !value.isNullOrEmpty()
        }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The avatar gets the enabled state too, so it can draw its disabled look.
        avatar.isEnabled = enabled
    }

    /**
     * These fields are declared after the property setters but are only assigned in init, before
     * any setter runs.
     */
    private val avatar: EosUiAvatar
    private val headline: TextView
    private val subtitle: TextView
    private val icon: ImageView

    init {
        // Inflate the defined layout to the base and associate views:
        inflate(context, R.layout.eos_ui_user_card, this)
        avatar = findViewById(R.id.eos_ui_user_card_avatar)
        headline = findViewById(R.id.eos_ui_user_card_headline)
        subtitle = findViewById(R.id.eos_ui_user_card_subtitle)
        icon = findViewById(R.id.eos_ui_user_card_icon)
        elevation = context.dimensionFromAttribute(R.attr.eosUiDimButtonElevation)
        // Obtain all possible custom attributes:
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.EosUiUserCard, defStyleAttr, 0
        )
        // Destructure all custom attributes (`null` safe):
        a.getDrawable(R.styleable.EosUiUserCard_eosUiAvatarIcon)?.also { avatarData = AvatarData.Icon(it) }
        // When both avatar attributes are set, the image replaces the icon because it is applied
        // second.
        a.getDrawable(R.styleable.EosUiUserCard_eosUiAvatarImage)?.also { avatarData = AvatarData.Image(it) }
        // A null or empty text hides the view through the setter, so no empty rows take up space.
        headlineText = a.getText(R.styleable.EosUiUserCard_eosUiUserCardHeadline)
        subtitleText = a.getText(R.styleable.EosUiUserCard_eosUiUserCardSubtitle)
        // A missing icon attribute hides the icon view.
        iconDrawable = a.getDrawable(R.styleable.EosUiUserCard_eosUiUserCardIcon)
        a.recycle()
    }

    /**
     * Sets a drawable resource for the icon `ImageView`.
     */
    fun setIconDrawableRes(@DrawableRes resId: Int) {
        iconDrawable = ContextCompat.getDrawable(context, resId)
    }
}
