package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.EosUiViewUtilities
import eos.uptrade.ui_components.utility.dpToPx
import eos.uptrade.ui_components.utility.getFraction
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import com.google.android.material.card.MaterialCardView
import java.util.Locale

class EosUiIcon @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = R.attr.eosUiIconNakedStyle
) :
    ConstraintLayout(context, attrs, defStyle) {

    var isLoading = false
        set(value) {
            field = value
            progressView.visibility = if (field) View.VISIBLE else View.GONE
            // Padding is reapplied from the type alone, so toggling loading does not change it.
            setIconPadding()
        }

    @EosUiIconTypeDef
    var type: Int = 0
        set(value) {
            if (value != field) {
                // Only a changed type reapplies size, radius, padding, background and accessory
                // layout, so setting the current value again does nothing.
                field = value

                updateIcon()
                updateAccessoryView()
            }
        }

    var iconSize = SIZE_100
        set(value) {
            if (value != field) {
                field = value
                // iconSize is also written from updateIconParams during updateIcon. The nested
                // setter call then sees an equal value and stops, so there is no recursion.
                updateIcon()
                updateAccessoryView()
            }
        }

    private val containerView: MaterialCardView
    private val imageView: ImageView
    private val textView: TextView
    private val accessoryView: EosUiAccessoryView
    private val progressView: View

    init {
        View.inflate(context, R.layout.eos_ui_icon, this)

        containerView = findViewById(R.id.eos_ui_icon_mainview)
        imageView = findViewById(R.id.eos_ui_icon_iv)
        textView = findViewById(R.id.eos_ui_icon_tv)
        progressView = findViewById(R.id.eos_ui_icon_progress)
        accessoryView = findViewById(R.id.eos_ui_icon_accessoryView)

        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.EosUiIcon, defStyle, 0)
        // Type and size are read before the accessory type is set, so the first
        // updateAccessoryView inside these setters sees accessory type 0.
        initIconViewTransitiveAttributes(ta)
        initAccessoryViewTransitiveAttributes(ta)

        // Run explicitly because the setters skip their work when the read value equals the
        // default, for example NAKED with size 100.
        updateIcon()
        updateAccessoryView()
        ta.recycle()
    }

    /*  --------------------  Icon Section  ------------------------    */

    /**
     * [.eosUiIconType]: attribute.<br></br>
     * A flag that indicate the type of the icon. The enumeration are represent by the constant
     * [.NAKED], [.SQUARE], [.RECTANGLE], [.ROUND_32], [.ROUND_40], [.ROUND_48] and
     * [.ROUND_100]. The default value is [.NAKED].
     */
    @Retention(AnnotationRetention.BINARY)
    annotation class EosUiIconTypeDef

    /**
     *   Sets a selector list that chooses the tint color by the component's state
     */
    var tintColorStateList: ColorStateList?
        get() = imageView.imageTintList
        set(value) {
            imageView.imageTintList = value
            // A null list clears the image tint but leaves the text color unchanged.
            value?.apply { textView.setTextColor(this) }
        }


    /**
     * Sets a selector list that chooses the tint color by the component's state
     * @param color
     */
    fun setTintColor(@ColorInt color: Int) {
        tintColorStateList = ColorStateList.valueOf(color)
    }

    /**
     * Sets a selector list that chooses the tint color by the component's state
     * @param colorId
     */
    fun setTintColorRes(@ColorRes colorId: Int) {
        tintColorStateList = ContextCompat.getColorStateList(context, colorId)
    }

    /**
     * Color state list used as the background tint of the icon.
     */
    var backgroundTintColorStateList: ColorStateList?
        get() = imageView.backgroundTintList
        set(value) {
            imageView.backgroundTintList = value
        }

    /**
     * Sets a theme color for the icon's background.
     * The given ColorInt is included without checking whether it is the same
     * as the existing attribute.
     * @param color
     */
    fun setBackgroundTintColor(@ColorInt color: Int) {
        backgroundTintColorStateList = ColorStateList.valueOf(color)
    }

    /**
     * Sets a theme color for the icon's background.
     * The given ColorRes is included without checking whether it is the same
     * as the existing attribute.
     * @param colorId
     */
    fun setBackgroundTintColorRes(@ColorRes colorId: Int) {
        setBackgroundTintColor(ContextCompat.getColor(context, colorId))
    }


    /**
     * A drawable to set as the icon. If there is a drawable that is currently set
     * it will be replaced with the new drawable you set.
     */
    var iconDrawable: Drawable?
        get() = imageView.drawable
        set(drawable) {
            imageView.setImageDrawable(drawable)
            // erase text, set drawable visible
            imageView.visibility = View.VISIBLE
            textView.text = null
            textView.visibility = View.GONE
        }

    /**
     * Set the Drawable in the Icon Resource
     * using the supplied id.
     * @param drawableRes
     */
    fun setIconDrawableRes(@DrawableRes drawableRes: Int) {
        iconDrawable = ContextCompat.getDrawable(context, drawableRes)
    }


    /**
     * A text  asset to set as the icon. If there is a text asset that is currently set
     * it will be replaced with the new text asset you set.
     */
    var text: String?
        get() = textView.text?.toString()
        set(txt) {
            textView.text = txt?.let {
                // Keeps at most QUANTITY_ICON_CHAR characters, then uppercases them in the default
                // locale, so "abc" shows as "AB".
                it.take(QUANTITY_ICON_CHAR).uppercase(Locale.getDefault())
            }
            // erase drawable, set text visible
            textView.visibility = View.VISIBLE
            // The image view stays visible with no drawable. Only textView is hidden when
            // switching the other way.
            imageView.setImageDrawable(null)
        }

    /**
     * Set the text in the icon resource
     * using the supplied id.
     * @param stringRes
     */
    fun setTextRes(@StringRes stringRes: Int) {
        text = resources.getString(stringRes)
    }


    /*  --------------------  Accessory Section  ------------------------    */

    /**
     * @see EosUiAccessoryView.setType
     */
    var accessoryViewType: Int
        get() = accessoryView.type
        set(type) {
            accessoryView.type = type
            // Recomputes size and margins, and may override the given type when the icon size is
            // out of range.
            updateAccessoryView()
        }

    /**
     * @see EosUiAccessoryView.setIconDrawable
     */
    var accessoryViewIconDrawable: Drawable?
        get() = accessoryView.iconDrawable
        set(value) {
            accessoryView.iconDrawable = value
        }

    /**
     * @see EosUiAccessoryView.setForegroundTintColorStateList
     */
    var accessoryViewForegroundTintList: ColorStateList?
        get() = accessoryView.foregroundTintColorStateList
        set(value) {
            accessoryView.foregroundTintColorStateList = value
        }


    /**
     * @see EosUiAccessoryView.setBackgroundTintColorStateList
     */
    var accessoryViewBackgroundTint: ColorStateList?
        get() = accessoryView.backgroundTintColorStateList
        set(value) {
            accessoryView.backgroundTintColorStateList = value
        }

    /**
     * @see EosUiAccessoryView.setText
     */
    var accessoryViewText: CharSequence?
        get() = accessoryView.text
        set(text) {
            accessoryView.text = text
        }

    /*  --------------------  Common  ------------------------    */

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Disabled state is shown only through alpha taken from fraction resources.
        setAlpha(
            context.getFraction(if (enabled) R.fraction.eos_ui_alpha_enabled else R.fraction.eos_ui_alpha_disabled)
        )

    }

    private fun setIconSize() {
        // Any value not listed only logs and leaves the container's current size.
        when (type) {
            NAKED -> updateIconParams(iconSize, null)
            SQUARE, ROUND_40 -> updateIconParams(SIZE_40, null)
            RECTANGLE -> updateIconParams(SIZE_40, SIZE_54)
            ROUND_32 -> updateIconParams(SIZE_32, null)
            ROUND_48 -> updateIconParams(SIZE_48, null)
            ROUND_100 -> updateIconParams(SIZE_100, null)
            else -> Log.e(TAG, "ERROR: eosUiIconType is not recognised: $type")
        }
    }

    private fun setRadius() {
        // Radius is half the side for round types, so 40dp gives 20dp. An unrecognised type falls
        // into Log.e, whose Int return value becomes the radius.
        val radius: Number = when (type) {
            NAKED -> 0f
            SQUARE, RECTANGLE -> dpToPx(4, context)
            ROUND_32 -> dpToPx(16, context)
            ROUND_40 -> dpToPx(20, context)
            ROUND_48 -> dpToPx(24, context)
            ROUND_100 -> dpToPx(50, context)
            else -> Log.e(TAG, "ERROR: eosUiIconType is not recognised: $type")
        }
        containerView.radius = radius.toFloat()
    }

    private fun setIconPadding() {
        // An unrecognised type uses Log.e's Int return value as the padding.
        val padding = when (type) {
            NAKED -> 0
            SQUARE, RECTANGLE, ROUND_40 -> 10
            ROUND_32 -> 8
            ROUND_48 -> 14
            ROUND_100 -> 30
            else -> Log.e(TAG, "ERROR: eosUiIconType is not recognised: $type")
        }
        imageView.setPadding(dpToPx(padding, context))
    }

    private fun setIconBackground() {
        imageView.setBackgroundResource(
            when (type) {
                SQUARE, RECTANGLE -> R.drawable.eos_ui_background_shape_rect_default
                ROUND_32, ROUND_40, ROUND_48, ROUND_100 -> R.drawable.eos_ui_background_shape_round_primary_100
                else -> 0
            }
        )
    }

    private fun updateIcon() {
        setIconSize()
        setRadius()
        setIconPadding()
        setIconBackground()
    }

    private fun setAccessoryViewSize() {
        accessoryView.size = when {
                // Bands are checked from largest down: 100dp or more gives 40, 40 to 99 gives 22,
                // 32 to 39 gives 18, and anything else gives 0.
                iconSize >= SIZE_100 ->
                    40
                iconSize >= SIZE_40 ->
                    22
                iconSize >= SIZE_32 ->
                    18
                else ->
                    0
            }
    }

    private fun setExtraMarginsForAccessoryView() {
        EosUiViewUtilities.setLayoutMarginForView(if (accessoryView.type == 0) 0
            else when {
                iconSize >= SIZE_100 ->
                    6
                iconSize >= SIZE_40 ->
                    4
                iconSize >= SIZE_32 ->
                    2
                else -> 0
            }, containerView)
    }

    private fun updateAccessoryView() {
        if (accessoryView.type != 0) {
            // icon sizes outside 32..100 fall back to accessory type 4
            if (SIZE_32 > iconSize || iconSize > SIZE_100) {
                accessoryView.type = 4
            }
            setAccessoryViewSize()
        }
        // Margins are always recomputed, even when the accessory type is 0, so old margins get
        // cleared.
        setExtraMarginsForAccessoryView()
    }

    private fun initIconViewTransitiveAttributes(ta: TypedArray) {
        type = ta.getInt(R.styleable.EosUiIcon_eosUiIconType, NAKED)
        iconSize = ta.getInt(R.styleable.EosUiIcon_eosUiIconSize, SIZE_100)
        // Text is applied after the drawable, so when both attributes are present the text wins
        // and the drawable is cleared.
        ta.getDrawable(R.styleable.EosUiIcon_eosUiIcon)?.apply { iconDrawable = this }
        tintColorStateList = ta.getColorStateList(R.styleable.EosUiIcon_eosUiIconTint)
        ta.getString(R.styleable.EosUiIcon_eosUiIconText)?.apply { text = this }
        ta.getColorStateList(R.styleable.EosUiIcon_eosUiIconBackgroundTint)?.apply { backgroundTintColorStateList = this }
    }

    private fun initAccessoryViewTransitiveAttributes(ta: TypedArray) {
        ta.getDrawable(R.styleable.EosUiIcon_eosUiAccessoryViewIcon)?.apply { accessoryViewIconDrawable = this }
        accessoryView.type = ta.getInt(R.styleable.EosUiIcon_eosUiAccessoryViewType, 0)
        ta.getString(R.styleable.EosUiIcon_eosUiAccessoryViewText)?.apply { accessoryViewText = this }
        ta.getColorStateList(R.styleable.EosUiIcon_eosUiAccessoryViewForegroundTint)?.apply { accessoryViewForegroundTintList = this }
        ta.getColorStateList(R.styleable.EosUiIcon_eosUiAccessoryViewBackgroundTint)?.apply { accessoryViewBackgroundTint = this }
    }


    /**
     * Overwrites iconSize for every fixed type, so ROUND_48 forces 48 and RECTANGLE forces 40 wide
     * by 54 high. Only NAKED keeps the caller's size.
     */
    private fun updateIconParams(iconSize: Int, height: Int?) {
        this.iconSize = iconSize
        containerView.layoutParams.height = dpToPx(height ?: this.iconSize, context)
        containerView.layoutParams.width = dpToPx(this.iconSize, context)
    }

    companion object {

        /** The view has not background shape  */
        @EosUiIconTypeDef
        const val NAKED = 0

        /** The view has a square background shape  */
        @EosUiIconTypeDef
        const val SQUARE = 1

        /** The view has a rectangular background shape  */
        @EosUiIconTypeDef
        const val RECTANGLE = 2

        /** The view has a background shape of circle and the size is 32dp x 32dp  */
        @EosUiIconTypeDef
        const val ROUND_32 = 3

        /** The view has a background shape of circle and the size is 40dp x 40dp  */
        @EosUiIconTypeDef
        const val ROUND_40 = 4

        /** The view has a background shape of circle and the size is 48dp x 48dp  */
        @EosUiIconTypeDef
        const val ROUND_48 = 5

        /** The view has a background shape of circle and the size is 100dp x 100dp  */
        @EosUiIconTypeDef
        const val ROUND_100 = 6

        /** The size of the icon is 32dp x 32dp ([.ROUND_32])  */
        private const val SIZE_32 = 32

        /** The size of the icon is 40dp x 40dp ([.SQUARE] and [.ROUND_40])  */
        private const val SIZE_40 = 40

        /** The size of the icon is 48dp x 48dp ([.ROUND_48])  */
        private const val SIZE_48 = 48

        /** The height of the icon is 54dp with a width of 40dp ([.RECTANGLE])  */
        private const val SIZE_54 = 54

        /** The size of the icon is 100dp x 100dp ([.NAKED] and [.ROUND_100])  */
        private const val SIZE_100 = 100

        private const val TAG = "EosUiIcon"
        private const val QUANTITY_ICON_CHAR = 2
    }
}
