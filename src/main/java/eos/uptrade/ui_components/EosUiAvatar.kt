/*
 * Builds an avatar from an inflated layout: a card holding an icon view, an initials text view and
 * an image view, plus a loading overlay and an accessory view. Setting avatarData fills the
 * matching child and hides and clears the other two. avatarSize sets the card's dp size, corner
 * radius, icon padding, text size and loading padding, and through updateAccessoryView the
 * accessory view's size and margins. The init block reads XML attributes in a fixed order: data,
 * then size, then the colors whose defaults depend on size, then loading state and accessory
 * attributes. The card background is applied only while the content is not an image.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.EosUiViewUtilities
import ui.support.ViewUtils
import eos.uptrade.ui_components.utility.dpToPx
import eos.uptrade.ui_components.utility.getFraction
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.setPadding
import com.google.android.material.card.MaterialCardView
import java.util.Locale

/**
 * Avatar component built around a [MaterialCardView], used to display a user/company avatar picture
 * but can be used for any other kind of picture as well and text based avatar
 * [AvatarData.Initials] example "RS".
 *
 * Can display [imageDrawable] or [iconDrawable] based on data type used @see [AvatarData].
 *
 * @attr eosUiAvatarIcon (drawable)                      the default icon R.drawable.eos_ui_ic_person.
 * @attr eosUiAvatarInitials (string)                    text based avatar, @see [AvatarType.INITIALS] example RS.
 * @attr eosUiAvatarBG (color)                           background tint color.
 * @attr eosUiAvatarIconTint (color)                     the icon tint.
 * @attr eosUiAvatarInitialsTextColor (color)            the initials tint.
 * @attr eosUiAvatarImage (drawable)                     the avatar picture, it takes precedence over icon and initials.
 * @attr eosUiAvatarSize (enum)                          @see [avatarSize] for based sizes sceleton.
 * @attr eosUiAvatarLoading (boolean)                    shows/hides a loading view on top of the avatar picture.
 * @attr  eosUiAccessoryViewType                         the type of the accessory view.
 * @attr  eosUiAccessoryViewText                         the text of the accessory view.
 * @attr  eosUiAccessoryViewIcon                         the icon drawable of the accessory view.
 * @attr  eosUiAccessoryViewForegroundTint               the foreground tint color of the accessory view.
 * @attr  eosUiAccessoryViewBackgroundTint               the background tint color of the accessory view.
 *
 */
class EosUiAvatar @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /** The sizes of the comp; defaults to [SIZE_NORMAL_40]. **/
    var avatarSize: Int = 0
        set(value) {
            // Repeating the current size does nothing; since the field starts at 0, the first
            // nonzero assignment always runs the whole setter.
            if (field == value) return
            field = value

            // The value is read as dp: 48 gives a 48dp by 48dp card.
            mainView.layoutParams.height = dpToPx(value, context)
            mainView.layoutParams.width = dpToPx(value, context);

            // Each listed size gets an icon padding, a text size and a corner radius of half its
            // side, which rounds the card: 48 gives 14dp padding, 16sp text and a 24dp radius. Any
            // other value, such as 36, reuses the 32dp padding, text size and radius.
            when (value) {
                SIZE_SMALL_32 -> setSizesPaddingAndMargins(10, TEXT_SIZE_1, 16)
                SIZE_NORMAL_40 -> setSizesPaddingAndMargins(12, TEXT_SIZE_2, 20)
                SIZE_MEDIUM_48 -> setSizesPaddingAndMargins(14, TEXT_SIZE_3, 24)
                SIZE_LARGE_100 -> setSizesPaddingAndMargins(30, TEXT_SIZE_4, 50)
                else -> setSizesPaddingAndMargins(10, TEXT_SIZE_1, 16)
            }

            // A quarter of the side in pixels pads the loading view on every edge; at a density of
            // 2, size 40 gives 80px and so 20px of padding. avatarSize already holds the new value
            // here.
            val loadingViewPadding = dpToPx(avatarSize, context) / 4
            progressView.setPadding(
                loadingViewPadding,
                loadingViewPadding,
                loadingViewPadding,
                loadingViewPadding
            )
        }

    /**
     * Keeps the chosen card background even while an image is shown, so it can be restored when
     * the content switches back to an icon or initials.
     */
    var backgroundTintColorStateList: ColorStateList? = null
        set(value) {
            field = value
            // Image content keeps a cleared card background, so a new tint is only stored until
            // the type changes.
            if (getAvatarType(avatarData) != AvatarType.IMAGE) {
                mainView.setCardBackgroundColor(value)
            }
        }

    /**
     * Starts as an icon with no drawable; any different value, including the one set in init,
     * redraws the children.
     */
    var avatarData: AvatarData = AvatarData.Icon(null)
        set(value) {
            // An equal value is ignored, so reassigning the same data does not reload drawables or
            // reset visibilities.
            if (value == field) return
            field = value
            updateAvatarData(value)
        }

    /**
     * Both drawables are read from the child views; a view hidden by a type change has had its
     * drawable cleared, so it reports null.
     */
    val iconDrawable: Drawable?
        get() = iconIv.drawable

    val imageDrawable: Drawable?
        get() = imageIv.drawable

    val initialsText: CharSequence?
        get() = initialsTv.text

    private val mainView: MaterialCardView
    private val iconIv: ImageView
    private val initialsTv: TextView
    private val imageIv: ImageView
    private val progressView: View
    private val accessoryView: EosUiAccessoryView

    /**
     * Stores nothing itself; reads and writes go straight to the initials view.
     */
    var initialsTextColor: ColorStateList
        get() = initialsTv.textColors
        set(value) {
            initialsTv.setTextColor(value)
        }

    var iconTintColorStateList: ColorStateList?
        get() = iconIv.imageTintList
        set(value) {
            iconIv.imageTintList = value
        }

    /**
     * Children must be looked up before any property setter runs, because every setter below
     * writes to them.
     */
    init {

        inflate(context, R.layout.eos_ui_avatar_layout, this)

        mainView = findViewById(R.id.eos_ui_avatar_mainView)
        iconIv = findViewById(R.id.eos_ui_avatar_icon)
        initialsTv = findViewById(R.id.eos_ui_avatar_initials)
        imageIv = findViewById(R.id.eos_ui_avatar_image)
        progressView = findViewById(R.id.eos_ui_avatar_progress)
        accessoryView = findViewById(R.id.eos_ui_avatar_accessoryView)

        val typedArray =
            context.obtainStyledAttributes(
                attributeSet,
                R.styleable.EosUiAvatar,
                defStyleAttr,
                0
            )

        // Without an icon attribute the person icon is used, so the avatar shows a drawable even
        // when nothing is set in XML.
        val iconResId =
            typedArray.getResourceId(
                R.styleable.EosUiAvatar_eosUiAvatarIcon,
                R.drawable.eos_ui_ic_person
            )
        // An image takes precedence over initials, initials over the icon
        var initialData: AvatarData = AvatarData.IconRes(iconResId)

        typedArray.getString(R.styleable.EosUiAvatar_eosUiAvatarInitials)?.let {
            initialData = AvatarData.Initials(it)
        }

        typedArray.getDrawable(R.styleable.EosUiAvatar_eosUiAvatarImage)?.let {
            initialData = AvatarData.Image(it)
        }

        // Setting data before the tint means setVisibilitiesAndClearViews applies a still null
        // background; the tint assigned below fills it in.
        avatarData = initialData

        // Omitting the attribute gives 40; an enum value from XML is read as its integer dp size.
        avatarSize = typedArray.getInt(R.styleable.EosUiAvatar_eosUiAvatarSize, SIZE_NORMAL_40)

        // Color defaults are picked after the size is known: 100dp and up uses the secondary color
        // pair, smaller sizes the primary-100 background with primary content.
        backgroundTintColorStateList =
            typedArray.getColorStateList(R.styleable.EosUiAvatar_eosUiAvatarBG)
                ?: ViewUtils.resolveColorStateList(if (avatarSize >= SIZE_LARGE_100) {
                        R.attr.eosUiColorSecondary
                    } else {
                        R.attr.eosUiColorPrimary100
                    }, context)

        iconTintColorStateList =
            typedArray.getColorStateList(R.styleable.EosUiAvatar_eosUiAvatarIconTint)
                ?: ViewUtils.resolveColorStateList(if (avatarSize >= SIZE_LARGE_100) {
                        R.attr.eosUiColorOnSecondary
                    } else {
                        R.attr.colorPrimary
                    }, context)

        // If the theme attribute cannot be resolved, the initials fall back to white; the icon
        // tint and background have no such fallback and may stay null.
        initialsTextColor =
            typedArray.getColorStateList(R.styleable.EosUiAvatar_eosUiAvatarInitialsTextColor)
                ?: ViewUtils.resolveColorStateList(if (avatarSize >= SIZE_LARGE_100) {
                        R.attr.eosUiColorOnSecondary
                    } else {
                        R.attr.colorPrimary
                    }, context)
                    ?: ColorStateList.valueOf(Color.WHITE)

        // Loading is off unless the attribute is true.
        setIsLoading(typedArray.getBoolean(R.styleable.EosUiAvatar_eosUiAvatarLoading, false))

        // Accessory attributes come last, after avatarSize is set, so the size and margin rules
        // use the final size.
        initTransitiveAttributesAccessoryView(typedArray)

        typedArray.recycle()

    }

    var accessoryViewBackgroundTint: ColorStateList?
        get() = accessoryView.backgroundTintColorStateList
        set(value) {
            accessoryView.backgroundTintColorStateList = value
        }

    var accessoryViewForegroundTintList: ColorStateList?
        get() = accessoryView.foregroundTintColorStateList
        set(value) {
            accessoryView.foregroundTintColorStateList = value
        }

    var accessoryViewIconDrawable: Drawable?
        get() = accessoryView.iconDrawable
        set(value) {
            accessoryView.iconDrawable = value
        }

    var accessoryViewText: CharSequence?
        get() = accessoryView.text
        set(value) {
            accessoryView.text = value
        }

    /**
     * Changing the type recomputes accessory size and card margins; for sizes outside 32 to 100 a
     * nonzero type is replaced by 4 at once, so reading it back can differ from what was set.
     */
    var accessoryViewType: Int
        get() = accessoryView.type
        set(value) {
            accessoryView.type = value
            updateAccessoryView()
        }

    fun setBackgroundTintColor(@ColorInt color: Int) {
        backgroundTintColorStateList = ColorStateList.valueOf(color)
    }

    fun setBackgroundTintColorRes(@ColorRes colorId: Int) {
        backgroundTintColorStateList = ContextCompat.getColorStateList(context, colorId)
    }

    fun setIconTintColor(@ColorInt color: Int) {
        iconTintColorStateList = ColorStateList.valueOf(color)
    }

    fun setIconTintColorRes(@ColorRes colorId: Int) {
        iconTintColorStateList = ContextCompat.getColorStateList(context, colorId)
    }


    fun setInitialsTextColor(@ColorInt color: Int) {
        initialsTextColor = ColorStateList.valueOf(color)
    }

    /**
     * ContextCompat.getColor keeps only the resource's default color, so a state-list resource
     * loses its per-state colors here, unlike the icon and background variants that keep the whole
     * list.
     */
    fun setInitialsTextColorRes(@ColorRes colorId: Int) {
        setInitialsTextColor(ContextCompat.getColor(context, colorId))
    }


    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabled avatars are drawn with the disabled alpha fraction from resources; the child
        // views themselves are not disabled.
        alpha = context.getFraction(if (enabled) R.fraction.eos_ui_alpha_enabled
            else R.fraction.eos_ui_alpha_disabled)
    }

    /**
     * A 1dp stroke in the theme's colorSurface outlines the card; turning it off sets the width to
     * 0 and leaves the stroke color as it was.
     */
    fun setHasBorder(hasBorder: Boolean) {
        if (hasBorder) {
            mainView.strokeWidth = dpToPx(1, context)
            mainView.strokeColor = EosUiViewUtilities.getColorFromAttr(context, R.attr.colorSurface)
        } else {
            mainView.strokeWidth = 0
        }
    }

    /**
     * Groups the five data kinds into the three child views; the drawable and resource variants of
     * a kind share one view.
     */
    private fun getAvatarType(data: AvatarData): AvatarType =
        when (data) {
            is AvatarData.Icon,
            is AvatarData.IconRes -> AvatarType.ICON

            is AvatarData.Image,
            is AvatarData.ImageRes -> AvatarType.IMAGE

            is AvatarData.Initials -> AvatarType.INITIALS
        }

    fun setIsLoading(isLoading: Boolean) {
        progressView.isVisible = isLoading
    }

    /**
     * The type is always assigned, defaulting to 0, so updateAccessoryView runs even without
     * accessory attributes; icon, text and tints change only when their attribute is present,
     * otherwise the accessory view keeps its own defaults.
     */
    private fun initTransitiveAttributesAccessoryView(typedArray: TypedArray) {

        typedArray.getDrawable(R.styleable.EosUiAvatar_eosUiAccessoryViewIcon)?.let {
            accessoryViewIconDrawable = it
        }
        accessoryViewType = typedArray.getInt(R.styleable.EosUiAvatar_eosUiAccessoryViewType, 0)
        typedArray.getString(R.styleable.EosUiAvatar_eosUiAccessoryViewText)?.let {
            accessoryViewText = it
        }
        typedArray.getColorStateList(R.styleable.EosUiAvatar_eosUiAccessoryViewForegroundTint)?.let {
            accessoryViewForegroundTintList = it
        }
        typedArray.getColorStateList(R.styleable.EosUiAvatar_eosUiAccessoryViewBackgroundTint)?.let {
            accessoryViewBackgroundTint = it
        }
    }

    /**
     * Thresholds are lower bounds: 48 falls in the 40 band and gets 22, 100 and above get 40,
     * anything under 32 gets 0.
     */
    private fun setAccessoryViewSize() {
        accessoryView.size = when {
                avatarSize >= SIZE_LARGE_100 -> 40
                avatarSize >= SIZE_NORMAL_40 -> 22
                avatarSize >= SIZE_SMALL_32 -> 18
                else -> 0
            }
    }

    /**
     * With no accessory (type 0) the card gets no margin; otherwise 48 gets 4, and 40 falls to the
     * 32 band and gets 2.
     */
    private fun setExtraMarginsForAccessoryView() {
        val margin = if (accessoryView.type == 0) 0 else {
            when {
                avatarSize >= SIZE_LARGE_100 -> 6
                avatarSize >= SIZE_MEDIUM_48 -> 4
                avatarSize >= SIZE_SMALL_32 -> 2
                else -> 0
            }
        }
        EosUiViewUtilities.setLayoutMarginForView(margin, mainView)
    }

    /**
     * All three values are dp or sp numbers chosen by the avatarSize setter; only padding and
     * radius are converted to pixels here.
     */
    private fun setSizesPaddingAndMargins(
        iconPadding: Int,
        textSize: Float,
        cornerRadius: Int,
    ) {
        iconIv.setPadding(dpToPx(iconPadding, context))

        // A float assigned to textSize is read as sp.
        initialsTv.textSize = textSize

        // Runs after avatarSize has stored its new value, so the accessory rules see the new size.
        updateAccessoryView()

        mainView.radius = dpToPx(cornerRadius, context).toFloat()
    }

    /**
     * Shows exactly one of the three children and clears the others, so stale content from an
     * earlier type cannot reappear when visibility changes later.
     */
    private fun setVisibilitiesAndClearViews(avatarType: AvatarType) {

        if (avatarType != AvatarType.ICON) {
            iconIv.setImageDrawable(null)
            iconIv.visibility = GONE
        } else {
            iconIv.visibility = VISIBLE
        }

        if (avatarType != AvatarType.INITIALS) {
            initialsTv.text = null
            initialsTv.visibility = GONE
        } else {
            initialsTv.visibility = VISIBLE
        }

        // An image fills the card, so its background is removed; other types get the stored tint
        // back.
        if (avatarType != AvatarType.IMAGE) {
            imageIv.setImageDrawable(null)
            imageIv.visibility = GONE
            mainView.setCardBackgroundColor(backgroundTintColorStateList)
        } else {
            imageIv.visibility = VISIBLE
            mainView.setCardBackgroundColor(null)
        }
    }

    /**
     * Only a nonzero type is resized or forced to 4; margins are always recomputed, which returns
     * them to 0 when the type is 0.
     */
    private fun updateAccessoryView() {

        if (accessoryView.type != 0) {
            // Avatar sizes outside the supported range switch the accessory view to type 4
            if (avatarSize !in SIZE_SMALL_32..SIZE_LARGE_100) {
                // For example, a 120dp avatar given type 2 ends up with type 4 and accessory size
                // 40.
                accessoryView.type = 4
            }
            setAccessoryViewSize()
        }

        setExtraMarginsForAccessoryView()

    }

    /**
     * Fills the target child first and then hides and clears the others; an Initials value of
     * "robert" is cut to two letters and shown as RO.
     */
    private fun updateAvatarData(data: AvatarData) {

        when (data) {
            is AvatarData.Icon -> iconIv.setImageDrawable(data.icon)
            is AvatarData.IconRes -> iconIv.setImageDrawable(ContextCompat.getDrawable(context, data.iconRes))
            is AvatarData.Image -> imageIv.setImageDrawable(data.image)
            is AvatarData.ImageRes -> imageIv.setImageDrawable(ContextCompat.getDrawable(context, data.imageRes))
            is AvatarData.Initials -> initialsTv.text = data.text.take(2).uppercase(Locale.getDefault())
        }

        setVisibilitiesAndClearViews(getAvatarType(data))

    }


    /**
     * Defines all the possible views used to display the user's avatar.
     * The default is [ICON] see [iconIv].
     *
     * [IMAGE] is shown in [imageIv], [INITIALS] in [initialsTv].
     *
     */
    enum class AvatarType { ICON, INITIALS, IMAGE }

    companion object {

        /**
         * Size constants are dp values used directly as the side length; the text sizes are sp
         * values paired with them in the same order.
         */
        const val SIZE_SMALL_32 = 32
        const val SIZE_NORMAL_40 = 40
        const val SIZE_MEDIUM_48 = 48
        const val SIZE_LARGE_100 = 100

        const val TEXT_SIZE_1 = 10f
        const val TEXT_SIZE_2 = 14f
        const val TEXT_SIZE_3 = 16f
        const val TEXT_SIZE_4 = 30f
    }
}
