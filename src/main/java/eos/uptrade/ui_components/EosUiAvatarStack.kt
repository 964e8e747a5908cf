package eos.uptrade.ui_components

import ui.support.ViewUtils
import eos.uptrade.ui_components.utility.dpToPx
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible

/**
 *
 * A component used to display a series of avatars.
 *
 * This component takes a list of [AvatarData] and displays up to four of them as overlapping avatars.
 * When more are given, the fourth avatar shows the number of the remaining ones.
 *
 */
class EosUiAvatarStack @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private var avatars: MutableList<EosUiAvatar> = mutableListOf()

    var avatarStack: List<AvatarData> = listOf()
        set(value) {
            field = value
            updateAvatars(value)
        }

    val avatarStackViews: List<EosUiAvatar>
        get() = avatars

    init {
        inflate(context, R.layout.eos_ui_avatar_stack_layout, this)
    }

    private fun updateAvatars(value: List<AvatarData>) {

        // No more than four avatar views are created, whatever the list size.
        val size = if (value.size <= 4) value.size else 4

        // The views of an earlier list are removed, so the stack shows only the new avatars.
        avatars.clear()
        removeAllViews()

        for (i in 0 until size) {
            val eosAvatar = EosUiAvatar(context)
            eosAvatar.avatarData = value[i]

            val params = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Each avatar is shifted 20 dp further than the one before, so a 32 dp or larger
            // avatar overlaps its neighbour.
            params.setMargins(dpToPx(20, context) * i, 0, 0, 0)

            eosAvatar.layoutParams = params
            eosAvatar.setHasBorder(true)

            avatars.add(eosAvatar)
            addView(eosAvatar)
        }

        if (value.size > 4) {
            // With more than four entries the fourth avatar shows an accessory with the number
            // left over, for example 6 entries gives "+2".
            avatars[3].accessoryViewType = 2
            val moreText = "+" + (value.size - 4)
            avatars[3].accessoryViewText = moreText
            avatars[3].accessoryViewBackgroundTint = ViewUtils.resolveColorStateList(R.attr.eosUiColorError, context)
        }

        // An empty list hides the whole stack.
        isVisible = value.isNotEmpty()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        for (avatar in avatars) {
            avatar.isEnabled = enabled
        }
    }

}
