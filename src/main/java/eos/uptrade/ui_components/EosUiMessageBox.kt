/*
 * A message box with an icon, a text and up to two text buttons, styled through a Material theme
 * overlay built from a default style. The current State picks the background tint, the icon
 * drawable and the colour used for the icon tint, the text and the buttons. Each setter calls a
 * matching update method: the button texts call updateButtons, the icons call updateIcon and the
 * state calls updateState. Because updateState reads useDefaultTint, init reads that flag before
 * it assigns the state.
 */
package eos.uptrade.ui_components

import com.google.android.material.theme.overlay.MaterialThemeOverlay
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ui.support.ViewUtils

/**
 * This style is used both to wrap the context and as the default style resource when attributes
 * are read. Values missing from the XML and from the theme's eosUiMessageBoxStyle are taken from
 * it.
 */
private val DEF_STYLE_RES = R.style.EosUi_Widget_MessageBox

class EosUiMessageBox @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = R.attr.eosUiMessageBoxStyle
) :
    ConstraintLayout(
        MaterialThemeOverlay.wrap(context, attributeSet, defStyleAttr, DEF_STYLE_RES),
        attributeSet,
        defStyleAttr
    ) {

    private val buttonLeft: TextView
    private val buttonRight: TextView
    private val icon: ImageView
    private val message: TextView

    /**
     * Gültige Werte für [messageBoxState]
     */
    enum class State {
        SUCCESS, WARNING, ERROR, INFO
    }

    /**
     * The initializer writes the backing field without calling the setter, so updateButtons first
     * runs from init, after the button views have been found.
     */
    var buttonLeftText: CharSequence? = ""
        set (value) {
            field = value
            updateButtons()
        }

    var buttonRightText: CharSequence? = ""
        set (value) {
            field = value
            updateButtons()
        }

    /**
     * Legt fest, ob das Icon mit der Farbe des Zustands eingefärbt wird
     */
    var useDefaultTint = false
        /**
         * This is only ever set from the attribute in init. Since only updateState reads it, it
         * takes effect with the state assignment that follows.
         */
        private set

    /**
     * While init runs, messageBoxState is still SUCCESS, so these setters show the success icon
     * until the state assignment calls updateIcon again.
     */
    var iconSuccess: Drawable? = null
        set (resource) {
            field = resource
            updateIcon()
        }
    var iconWarning: Drawable? = null
        set (resource) {
            field = resource
            updateIcon()
        }
    var iconError: Drawable? = null
        set (resource) {
            field = resource
            updateIcon()
        }
    var iconInfo: Drawable? = null
        set (resource) {
            field = resource
            updateIcon()
        }

    /**
     * The SUCCESS initializer bypasses the setter, so the background and colours are first applied
     * by the assignment in init.
     */
    var messageBoxState: State = State.SUCCESS
        set (value) {
            field = value
            updateState(value)
        }

    var text: CharSequence?
        get() = message.text
        set(value) {
            message.text = value
        }

    init {
        inflate(this.context, R.layout.eos_ui_messagebox, this)
        setBackgroundResource(R.drawable.eos_ui_background_shape_rect_default)
        icon = findViewById(R.id.eos_ui_messagebox_simple_icon)
        message = findViewById(R.id.eos_ui_messagebox_text)
        buttonLeft = findViewById(R.id.eos_ui_messagebox_button_left)
        buttonRight = findViewById(R.id.eos_ui_messagebox_button_right)

        // The wrapped this.context is used here and in inflate, not the constructor parameter, so
        // attributes and layout resolve against the theme overlay.
        val attr = this.context.obtainStyledAttributes(
            attributeSet, R.styleable.EosUiMessageBox, defStyleAttr, DEF_STYLE_RES
        )
        text = attr.getString(R.styleable.EosUiMessageBox_android_text) ?: ""
        buttonLeftText = attr.getString(R.styleable.EosUiMessageBox_eosUiButtonLeftText) ?: ""
        buttonRightText = attr.getString(R.styleable.EosUiMessageBox_eosUiButtonRightText) ?: ""

        useDefaultTint = attr.getBoolean(R.styleable.EosUiMessageBox_eosUiMessageBoxHasIconsDefaultTint, false)

        iconSuccess = attr.getDrawable(R.styleable.EosUiMessageBox_eosUiMessageBoxIconSuccess)
        iconWarning = attr.getDrawable(R.styleable.EosUiMessageBox_eosUiMessageBoxIconWarning)
        iconError = attr.getDrawable(R.styleable.EosUiMessageBox_eosUiMessageBoxIconError)
        iconInfo = attr.getDrawable(R.styleable.EosUiMessageBox_eosUiMessageBoxIconInfo)

        // The attribute's integers map to states in declaration order. Example: 3 gives INFO,
        // while an out-of-range 7 falls back to SUCCESS.
        messageBoxState = when (attr.getInteger(R.styleable.EosUiMessageBox_eosUiMessageBoxState, 0)) {
            0 -> State.SUCCESS
            1 -> State.WARNING
            2 -> State.ERROR
            3 -> State.INFO
            else -> State.SUCCESS
        }

        // Recycled only after the last read; reading from the array after this is not allowed.
        attr.recycle()
    }

    private fun getIcon(state: State): Drawable? {
        return when (state) {
            State.SUCCESS -> iconSuccess
            State.WARNING -> iconWarning
            State.ERROR -> iconError
            State.INFO -> iconInfo
        }
    }

    /**
     * Resolves the state's theme attribute to a single colour int. INFO is the one state that uses
     * grey shades, with this one paired with the grey600 background below.
     */
    private fun getIconAndTextColor(state: State): Int {
        val theme = when (state) {
            State.SUCCESS -> R.attr.eosUiColorOnSuccessContainer
            State.WARNING -> R.attr.eosUiColorOnWarningContainer
            State.ERROR -> R.attr.eosUiColorOnErrorContainer
            State.INFO -> R.attr.eosUiColorGrey100
        }
        return ViewUtils.resolveThemeColor(theme, this)
    }

    /**
     * backgroundTintList needs a ColorStateList, so the one resolved colour is wrapped and applies
     * to every view state.
     */
    private fun getMessageBoxColor(state: State): ColorStateList {
        val theme = when (state) {
            State.SUCCESS -> R.attr.eosUiColorSuccessContainer
            State.WARNING -> R.attr.eosUiColorWarningContainer
            State.ERROR -> R.attr.eosUiColorErrorContainer
            State.INFO -> R.attr.eosUiColorGrey600
        }
        return ColorStateList.valueOf(ViewUtils.resolveThemeColor(theme, this))
    }

    private fun updateButtons() {
        // Blank or null text hides a button. Example: left "OK" and right "" show only the left
        // button, with a text margin of 0.
        val isButtonLeftInvisible = buttonLeftText.isNullOrBlank()
        val isButtonRightInvisible = buttonRightText.isNullOrBlank()
        buttonLeft.visibility = if (isButtonLeftInvisible) GONE else VISIBLE
        buttonRight.visibility = if (isButtonRightInvisible) GONE else VISIBLE
        buttonLeft.text = buttonLeftText
        buttonRight.text = buttonRightText

        // Ohne Buttons erhält der Text einen unteren Abstand von 12 dp
        val bottomMargin = if (isButtonLeftInvisible && isButtonRightInvisible) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            12f,
            context.resources.displayMetrics
        ).toInt() else 0
        // The cast resolves to ConstraintLayout.LayoutParams. Assigning the params back makes the
        // view lay out again with the new margin.
        val messageLayoutParams = message.layoutParams as LayoutParams
        messageLayoutParams.bottomMargin = bottomMargin
        message.layoutParams = messageLayoutParams
    }

    private fun updateIcon() {
        icon.setImageDrawable(getIcon(messageBoxState))
    }

    private fun updateState(state: State) {
        backgroundTintList = getMessageBoxColor(state)
        updateIcon()

        val color = getIconAndTextColor(state)
        // When useDefaultTint is false the tint list is cleared, so the drawable keeps its own
        // colours. The text and button colours always follow the state.
        val tint = if (useDefaultTint) ColorStateList.valueOf(color) else null

        icon.imageTintList = tint
        message.setTextColor(color)
        buttonLeft.setTextColor(color)
        buttonRight.setTextColor(color)
    }


    fun setOnClickListenerButtonLeft(listener: OnClickListener?) {
        buttonLeft.setOnClickListener(listener)
    }

    fun setOnClickListenerButtonRight(listener: OnClickListener?) {
        buttonRight.setOnClickListener(listener)
    }

    /**
     * Propagates the enabled flag to both buttons, so their click listeners stop firing. The icon
     * and message are left as they are.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        buttonLeft.isEnabled = enabled
        buttonRight.isEnabled = enabled
    }
}
