/*
 * Builds a badge from an inflated layout that holds an avatar stack, a title text and an icon, and
 * fills the title and icon from XML attributes. The title and icon properties have no backing
 * fields. They read from and write to their child views, and they hide a child whenever it has
 * nothing to show, so later assignments keep visibility in step. The passengers property forwards
 * to the avatar stack.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

/**
 * * BADGE AVATAR *
 * Supports avatar stack, icon, title text
 */
class EosUiBadgeAvatar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.eosUiBadgeAvatarStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var avatarStack: EosUiAvatarStack
    private val title: TextView
    private val icon: ImageView

    var iconDrawable: Drawable?
        get() = icon.drawable
        set(value) {
            icon.setImageDrawable(value)
            // A null drawable collapses the icon with GONE so it takes no space, and any non-null
            // drawable makes it visible again.
            icon.visibility = if (value == null) View.GONE else View.VISIBLE
        }

    var titleText: CharSequence?
        get() = title.text
        set(value) {
            title.text = value
            // Null or empty text hides the title, but whitespace-only text such as "  " is not
            // empty and stays visible.
            title.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    /**
     * Inflation and the three lookups must come before the property assignments below, because
     * those setters reach the child views.
     */
    init {
        View.inflate(context, R.layout.eos_ui_badge_avatar, this)
        avatarStack = findViewById(R.id.eos_ui_badge_avatar_avatar_stack)
        title = findViewById(R.id.eos_ui_badge_avatar_title)
        icon = findViewById(R.id.eos_ui_badge_avatar_icon)
        val typedArray =
            context.obtainStyledAttributes(
                attrs, R.styleable.EosUiBadgeAvatar, defStyleAttr, 0
            )
        titleText = typedArray.getText(R.styleable.EosUiBadgeAvatar_eosUiBadgeAvatarTitle)
        iconDrawable = typedArray.getDrawable(R.styleable.EosUiBadgeAvatar_eosUiBadgeAvatarIcon)
        typedArray.recycle()
    }


    /**
     * Reads and writes go straight to the avatar stack's avatarStack property, so this view keeps
     * no copy of its own.
     */
    var passengers: List<AvatarData>
        get() = avatarStack.avatarStack
        set(value) {
            avatarStack.avatarStack = value
        }

    fun setIconDrawableRes(@DrawableRes icon: Int) {
        iconDrawable = ContextCompat.getDrawable(context, icon)
    }
}
