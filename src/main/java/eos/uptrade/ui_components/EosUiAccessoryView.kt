/*
 * Draws a small round badge that shows an icon, a short text, a fixed favorite icon, or nothing,
 * chosen by an integer type. Setting the type runs updateType, which sets the visibility of the
 * whole view and its inflated children, picks the round background and works out the tint.
 * updateType then calls updateSize, which resizes the layout params from the size through dpToPx
 * and runs updateChildren for the per-size margin or text size. Icon and foreground tint are kept
 * in backing fields, so they can be set before the type and are applied when it changes.
 */
package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.EosUiViewUtilities
import ui.support.ViewUtils
import eos.uptrade.ui_components.utility.dpToPx
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

class EosUiAccessoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Lets lint check that only the TYPE_ constants reach type.
     */
    @Retention(AnnotationRetention.BINARY)
    @IntDef(
        EosUiAccessoryView.TYPE_NONE,
        EosUiAccessoryView.TYPE_ICON,
        EosUiAccessoryView.TYPE_TEXT,
        EosUiAccessoryView.TYPE_FAVORITE,
        EosUiAccessoryView.TYPE_INVISIBLE,
    )
    annotation class EosUiAccessoryViewTypeDef

    /**
     * SIZE_DEFAULT and MEDIUM share the value 22, so the default size behaves as MEDIUM
     * everywhere.
     */
    @Retention(AnnotationRetention.BINARY)
    @IntDef(
        EosUiAccessoryView.SIZE_DEFAULT,
        EosUiAccessoryView.SMALL,
        EosUiAccessoryView.MEDIUM,
        EosUiAccessoryView.LARGE,
    )
    annotation class EosUiAccessoryViewSizeDef

    private var _type: Int = TYPE_NONE

    private val mainView: FrameLayout
    private val imageView: ImageView
    private val textView: TextView
    private val borderView: FrameLayout

    @get:EosUiAccessoryViewTypeDef
    var type: Int
        get() = _type

        set(value) {
            _type = value
            updateType()
        }

    private var _size: Int = SIZE_DEFAULT

    @get:EosUiAccessoryViewSizeDef
    var size: Int
        get() = _size

        set(value) {
            // updateSize reads only the backing field, so it must be stored first.
            _size = value
            updateSize()
        }

    private var _foregroundTintColorStateList: ColorStateList? = null

    var foregroundTintColorStateList: ColorStateList?
        get() = _foregroundTintColorStateList
        set(value) {
            _foregroundTintColorStateList = value
            // Only ICON and TEXT take their tint from this field, so other types skip the full
            // refresh, but the value is still kept for a later type change.
            if (_type == TYPE_ICON || _type == TYPE_TEXT) {
                updateType()
            }
        }

    private var _iconDrawable: Drawable? = null

    var iconDrawable: Drawable?
        get() = _iconDrawable
        set(value) {
            _iconDrawable = value
            // For other types the drawable is only stored, and updateType applies it when the type
            // later becomes TYPE_ICON.
            if (_type == TYPE_ICON) {
                imageView.setImageDrawable(_iconDrawable)
            }
        }

    /**
     * Proxies View.backgroundTintList, which tints the round background chosen in updateType;
     * setting null clears the tint.
     */
    var backgroundTintColorStateList: ColorStateList?
        get() = backgroundTintList
        set(value) {
            backgroundTintList = value
        }

    /**
     * The text lives in the TextView itself, so it survives type changes but shows only while the
     * type is TYPE_TEXT.
     */
    var text: CharSequence?
        get() = textView.text
        set(value) {
            textView.text = value
        }

    init {
        // Inflates into this view, so the ids below are found among its own children.
        inflate(context, R.layout.eos_ui_accessory_view_layout, this)

        mainView = findViewById(R.id.eos_ui_accessory_view)
        imageView = findViewById(R.id.eos_ui_accessory_view_icon)
        textView = findViewById(R.id.eos_ui_accessory_view_text)
        borderView = findViewById(R.id.eos_ui_accessory_view_border)

        val thisAttrs = R.styleable.EosUiAccessoryView
        val typedArray = context.obtainStyledAttributes(
            attrs,
            thisAttrs,
            defStyleAttr,
            0
        )

        // The type is set first so that the icon and tint setters below see the right type; with
        // no attribute it stays TYPE_NONE and the view is GONE.
        type = typedArray.getInt(
            R.styleable.EosUiAccessoryView_eosUiAccessoryViewType,
            TYPE_NONE
        )

        typedArray.getDrawable(R.styleable.EosUiAccessoryView_eosUiAccessoryViewIcon)
            ?.also {
                iconDrawable = it
            }

        typedArray.getString(R.styleable.EosUiAccessoryView_eosUiAccessoryViewText)
            ?.also {
                text = it
            }

        // Falls back to the theme attribute eosUiColorWhite; for ICON or TEXT this setter runs
        // updateType a second time.
        foregroundTintColorStateList =
            typedArray.getColorStateList(R.styleable.EosUiAccessoryView_eosUiAccessoryViewForegroundTint)
                ?: ViewUtils.resolveColorStateList(R.attr.eosUiColorWhite, context)

        // There is no fallback, so a missing attribute sets the tint to null.
        backgroundTintColorStateList =
            typedArray.getColorStateList(R.styleable.EosUiAccessoryView_eosUiAccessoryViewBackgroundTint)

        typedArray.recycle()

    }

    /**
     * Margin applies only to icons and text size only to text. Size is never read from attributes,
     * so a view left at SIZE_DEFAULT 22 matches MEDIUM, giving an icon margin of MARGIN_20 = 6 or
     * a text size of 12f.
     */
    private fun updateChildren() {
        when (_type) {
            TYPE_ICON -> when (_size) {
                SMALL -> {
                    EosUiViewUtilities.setLayoutMarginForView(MARGIN_16, mainView)
                }
                MEDIUM -> {
                    EosUiViewUtilities.setLayoutMarginForView(MARGIN_20, mainView)
                }
                LARGE -> {
                    EosUiViewUtilities.setLayoutMarginForView(MARGIN_40, mainView)
                }
                else -> {
                    // An unknown size such as 30 only logs and leaves the earlier margin in place.
                    Log.e(
                        EosUiAccessoryView::class.java.simpleName,
                        "ERROR: eosUiAccessoryViewType wrong size was set: $_size"
                    )
                }
            }
            else -> {
                // Every non-icon type resets the margin to 0, so an earlier icon margin does not
                // linger.
                EosUiViewUtilities.setLayoutMarginForView(0, mainView)
            }
        }
        when (_type) {
            TYPE_TEXT -> when (_size) {
                SMALL -> {
                    textView.setTextSize(8f)
                }
                MEDIUM -> {
                    textView.setTextSize(12f)
                }
                LARGE -> {
                    textView.setTextSize(20f)
                }
                else -> {
                    Log.e(
                        EosUiAccessoryView::class.java.simpleName,
                        "ERROR: eosUiAccessoryViewType wrong size was set: $_size"
                    )
                }
            }
        }
    }

    private fun updateSize() {
        // When the view has no layout params yet, as inside the constructor, the ?. calls skip the
        // resize and only updateChildren runs; LARGE gives dpToPx(40) for both sides, a square.
        layoutParams?.height = dpToPx(_size, getContext())
        layoutParams?.width = dpToPx(_size, getContext())
        updateChildren()
    }

    private fun updateType() {
        // Unknown type values fall into the VISIBLE branch, and TYPE_INVISIBLE keeps its layout
        // space while hidden.
        if (_type == TYPE_NONE) setVisibility(GONE)
        else if (_type == TYPE_INVISIBLE) setVisibility(INVISIBLE)
        else setVisibility(VISIBLE)

        when (_type) {
            TYPE_ICON -> {
                background = ContextCompat.getDrawable(context, R.drawable.eos_ui_background_shape_round_accent)
            }
            TYPE_TEXT -> {
                background = ContextCompat.getDrawable(context, R.drawable.eos_ui_background_shape_round_red)
            }
            else -> {
                background = null
            }
        }

        when (_type) {
            TYPE_ICON -> {
                textView.setVisibility(GONE)
            }
            TYPE_INVISIBLE -> {
                textView.setVisibility(INVISIBLE)
            }
            TYPE_TEXT -> {
                textView.setVisibility(VISIBLE)
            }
            else -> {
                textView.setVisibility(GONE)
            }
        }

        when (_type) {
            // Favorite shares the image view with the icon but gets its own drawable further down.
            TYPE_FAVORITE, TYPE_ICON -> {
                imageView.setVisibility(VISIBLE)
            }
            else -> {
                imageView.setVisibility(GONE)
            }
        }

        when (_type) {
            TYPE_ICON, TYPE_TEXT -> {
                borderView.setVisibility(VISIBLE)
            }
            else -> {
                borderView.setVisibility(GONE)
            }
        }

        // A GONE view takes no space, so resizing is skipped for TYPE_NONE.
        if (_type != TYPE_NONE) {
            updateSize()
        }

        // Favorite ignores the foreground tint and uses the theme colorPrimary, and other types
        // get no tint.
        val tintList = when (_type) {
            TYPE_ICON, TYPE_TEXT -> {
                _foregroundTintColorStateList
            }
            TYPE_FAVORITE -> {
                ViewUtils.resolveColorStateList(R.attr.colorPrimary, context)
            }
            else -> {
                null
            }
        }

        imageView.setImageTintList(tintList)
        // Text falls back to white when no tint applies.
        textView.setTextColor(tintList ?: ColorStateList.valueOf(Color.WHITE))

        // Other types leave the image as it was, since the image view is GONE for them.
        if (_type == TYPE_FAVORITE) {
            imageView.setImageResource(R.drawable.eos_ui_ic_favorite_fill)
        } else if (_type == TYPE_ICON) {
            imageView.setImageDrawable(_iconDrawable)
        }
    }

    fun setBackgroundTintColor(color: Int) {
        backgroundTintColorStateList = ColorStateList.valueOf(color)
    }

    fun setBackgroundTintColorRes(@ColorRes color: Int) {
        backgroundTintColorStateList = ContextCompat.getColorStateList(context, color)
    }

    fun setForegroundTintColor(color: Int) {
        foregroundTintColorStateList = ColorStateList.valueOf(color)
    }

    fun setForegroundTintColorRes(@ColorRes color: Int) {
        foregroundTintColorStateList = ContextCompat.getColorStateList(context, color)
    }

    fun setIconDrawableRes(@DrawableRes icon: Int) {
        iconDrawable = ContextCompat.getDrawable(context, icon)
    }

    fun setTextRes(@StringRes text: Int) {
        // this@ is needed because the parameter text shadows the property.
        this@EosUiAccessoryView.text = context.getText(text)
    }

    companion object {
        const val TYPE_NONE = 0
        const val TYPE_ICON = 1
        const val TYPE_TEXT = 2
        const val TYPE_FAVORITE = 3
        const val TYPE_INVISIBLE = 4
        /**
         * Size values go to dpToPx as width and height and are also compared against SMALL, MEDIUM
         * and LARGE.
         */
        const val SIZE_DEFAULT = 22
        const val SMALL = 18
        const val MEDIUM = 22
        const val LARGE = 40
        /**
         * Margins passed to setLayoutMarginForView for SMALL, MEDIUM and LARGE icons, in that
         * order.
         */
        const val MARGIN_16 = 5
        const val MARGIN_20 = 6
        const val MARGIN_40 = 8
    }
}
