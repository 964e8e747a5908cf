package eos.uptrade.ui_components

import ui.support.ViewUtils
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.text.InputType
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.textfield.TextInputLayout

/**
 * A `TextInputLayout` extension to provide common customizations for input fields.
 */
open class EosUiTextInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.eosUiTextInputStyle
) : TextInputLayout(context, attrs, defStyleAttr) {

    /**
     * Determines the state of the field.
     */
    var fieldState = State.NORMAL
        set(value) {
            // The equality check also stops the error path from looping: setupErrorState sets
            // error, which calls setError, which assigns ERROR again and returns here as a no-op.
            if (field != value) {
                field = value
                updateState(value)

            }
        }

    /**
     * Sets the layout's max lines property.
     * Handles additional layout logic necessary for possible values higher than 1.
     */

    var maxLines: Int
        get() = editText.maxLines
        set(value) {
            // Single-line mode must be toggled before maxLines, because setSingleLine resets the
            // line limit and would overwrite the value set below.
            editText.setSingleLine(value <= 1)
            editText.maxLines = value
        }

    /**
     * Sets whether the mandatory asterisk is displayed next to the hint text.
     *
     * This call works even if there was previously no asterisk (can be called with `false` as well).
     */
    var isMandatory: Boolean = false
        set(value) {
            if (value != field) {
                field = value
                if (value) {
                    ensureMandatoryHintSuffix()
                } else {
                    removeMandatoryHintSuffix()
                }
            }
        }

    /**
     * Sets the Drawable shown in end icon when the state is `NORMAL`.
     */
    protected var normalEndIcon: Drawable? = null
        set(value) {
            if (field != value) {
                field = value
                if (fieldState == State.NORMAL)
                    updateEndIconDrawable(value, ViewUtils.resolveColorStateList(R.attr.eosUiColorGrey200, context), normalEndIconMode)
            }
        }

    /**
     * Indicates if the end icon should be removed in the error state.
     * Otherwise the normal end icon is shown, tinted in the error color.
     */
    protected open val shouldUseErrorIcon: Boolean
        get() = true

    /**
     * Get the layout resource that should be inflated.
     * Overriding subclasses can change the layout value. In this case make sure that the new layout maintains
     * all important views which are referenced by the base class.
     */
    protected open val layoutResource: Int
        @LayoutRes get() = R.layout.eos_ui_input_field_layout

    /**
     * Get the end icon mode that should be used in a normal state.
     */
    protected open val normalEndIconMode: Int
        @EndIconMode get() = END_ICON_CUSTOM // Custom by default.

    private var normalEndIconOnClickListener: OnClickListener? = null

    private var internalEndIconOnClickListener: OnClickListener? = null
    private var endIconModeOnClickListener: OnClickListener? = null

    private var applyEndIconRunnable: Runnable? = null

    private var isChangingEndIconMode = false
    private var isSettingIconMode = false

    init {
        // We need to adjust the content first:
        View.inflate(getContext(), layoutResource, this)

        // Obtain field style parameters:
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.EosUiTextInput, defStyleAttr, 0
        )

        // Set the max lines:
        maxLines = a.getInt(R.styleable.EosUiTextInput_eosUiTextInputMaxLines, 1)

        // Always use 'multiline' for an input type if the max lines are more than one:
        val forcedInputTypes = when {
            // Both multiline flags are OR-ed into the XML input type, so the XML cannot turn
            // multiline off when maxLines is above 1.
            maxLines > 1 -> InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
            else -> 0
        }

        // Set the initial field state:
        fieldState = when (a.getInteger(R.styleable.EosUiTextInput_eosUiTextInputStates, 0)) {
            1 -> State.SUCCESS
            2 -> State.ERROR
            else -> State.NORMAL
        }

        // Set the text:
        editText.setText(a.getString(R.styleable.EosUiTextInput_eosUiTextInputText))

        // Update the input type:
        editText.setInputType(forcedInputTypes or a.getInt(R.styleable.EosUiTextInput_android_inputType, InputType.TYPE_CLASS_TEXT))

        // Set the mandatory state:
        isMandatory = a.getBoolean(R.styleable.EosUiTextInput_eosUiTextInputIsMandatory, false)

        // Set the hint text:
        a.getText(R.styleable.EosUiTextInput_eosUiTextInputHintText)?.also { hint = it }

        // Set the helper text:
        helperText = a.getString(R.styleable.EosUiTextInput_eosUiTextInputHelperText)

        // Set the error text:
        a.getString(R.styleable.EosUiTextInput_eosUiTextInputErrorText)?.also { error = it }

        // The recycle happens only after the last attribute read; reading from the array after
        // this is not allowed.
        a.recycle()

        // Disable hint coloring:
        editText.setHintTextColor(Color.TRANSPARENT)

        ViewCompat.setAccessibilityDelegate(editText, object : TextInputLayout.AccessibilityDelegate(this) {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                if (isMandatory) {
                    info.contentDescription = StringBuilder().apply {
                        // Gives, for example, "Email, <mandatory text>". The hint is set to the
                        // field text so the announced hint does not carry the "*".
                        info.text?.also { append(it.trim()).append(", ") }
                        append(ContextCompat.getString(context, R.string.eos_ui_content_description_text_input_mandatory))
                    }.toString()
                    if (info.isShowingHintText) info.hintText = info.text
                }
            }
        })
    }

    /**
     * Returns the input field.
     * NOTE: Will be always non-null (like in XML)
     */
    override fun getEditText(): EditText = super.getEditText()!!

    /**
     * The text of the input field.
     */
    var text: CharSequence?
        get() = editText.text
        set(value) {
            editText.setText(value)
        }

    /**
     * Sets the state of the field.
     */
    private fun updateState(state: State) {
        // Update the error state:
        isErrorEnabled = state == State.ERROR

        // Update the input field-specific visual appearance:
        when (state) {
            State.NORMAL -> setupNormalState()
            State.SUCCESS -> setupSuccessState()
            State.ERROR -> setupErrorState()
        }
    }

    /**
     * Sets the default look (border, end icon).
     */
    private fun setupNormalState() = updateEndIconDrawable(normalEndIcon, ViewUtils.resolveColorStateList(R.attr.eosUiColorGrey200, context), normalEndIconMode)

    /**
     * Sets the look when the state is `SUCCESS`.
     */
    private fun setupSuccessState() = updateEndIconDrawable(ContextCompat.getDrawable(context, R.drawable.eos_ui_ic_checkmark_border), ViewUtils.resolveColorStateList(R.attr.eosUiColorSuccess, context), END_ICON_CUSTOM)

    /**
     * Sets the error state.
     */
    private fun setupErrorState() {
        // Show an empty error text in order to enable the error state.
        // Error text is normally set before the call (if enabled). Don't override.
        if (error.isNullOrEmpty())
            // A single space turns on the error styling without showing text; an error set earlier
            // is left as it is. Through setError this assigns ERROR again, which does nothing
            // because the state is already ERROR.
            error = " "

        // Check if the error icon should be used.
        // Either show no icon or use the default one:
        if (shouldUseErrorIcon) {
            updateEndIconDrawable(null, null, END_ICON_NONE)
        } else {
            // Use the default normal icon and tint it in an error color:
            val tintColor = ViewUtils.resolveColorStateList(R.attr.eosUiColorError, context)
            updateEndIconDrawable(normalEndIcon, tintColor, normalEndIconMode)
        }
    }

    /**
     * Both setEndIconDrawable overloads do nothing on purpose; the icon is driven by fieldState
     * through super.setEndIconDrawable.
     */
    override fun setEndIconDrawable(@DrawableRes id: Int) {
        // The end icon is controlled by the field state.
    }

    override fun setEndIconDrawable(icon: Drawable?) {
        // The end icon is controlled by the field state.
    }

    /**
     * Any non-null error, even an empty one, switches to ERROR. A null error leaves ERROR for
     * NORMAL but leaves SUCCESS as it is.
     */
    override fun setError(error: CharSequence?) {
        super.setError(error)
        // Callers will set the error to something if a error is needed (else reset to null):
        if (error != null)
            fieldState = State.ERROR
        else if (fieldState == State.ERROR)
            fieldState = State.NORMAL
    }

    override fun setHint(hint: CharSequence?) {
        super.setHint(hint)
        // Setting the hint replaces the text, so the asterisk has to be added again while the
        // field is mandatory.
        if (isMandatory) ensureMandatoryHintSuffix()
    }

    override fun setEndIconMode(@EndIconMode endIconMode: Int) {
        // While the superclass applies a mode, any click listener it installs is routed into
        // endIconModeOnClickListener, not into the caller's normal listener.
        isSettingIconMode = true
        super.setEndIconMode(endIconMode)
        isSettingIconMode = false
        // The internal dispatcher is put back after every mode change, so the icon keeps going
        // through the mode listener first and the normal listener second.
        internalEndIconOnClickListener?.also {
            // Attach the listener dispatcher to the underlying layout again.
            // The previous call could have reset it if the mode is different.
            super.setEndIconOnClickListener(it)
        }
    }

    /**
     * Listeners are never attached directly; they are stored and called by the internal
     * dispatcher.
     */
    override fun setEndIconOnClickListener(listener: OnClickListener?) {
        ensureInternalEndIconClickHandling()
        if (!isSettingIconMode)
            normalEndIconOnClickListener = listener
        else endIconModeOnClickListener = listener
    }

    override fun onSaveInstanceState(): Parcelable?
            = SavedState(super.onSaveInstanceState(), editText.text)

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // The text is restored after the superclass state, so it is not overwritten by what
            // the superclass restores.
            editText.setText(state.text)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Child views such as the EditText do not save their own state; the text goes through
     * SavedState, so ids reused inside one window cannot clash.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * Applies an end icon. A change of the end icon mode is applied in a posted runnable.
     */
    private fun updateEndIconDrawable(icon: Drawable?, color: ColorStateList?, @EndIconMode endIconMode: Int) {

        // Handles the end icon mode update in a posted runnable.

        val changeModeConstraints = isChangingEndIconMode || this.endIconMode != endIconMode

        // Exit instantly if we won't change the mode:
        if (!changeModeConstraints) return internalUpdateEndIcon(icon, color)

        // Cancel previous run if existing:
        removeCallbacks(applyEndIconRunnable)

        // Cleanup current jobs:
        isChangingEndIconMode = true
        // Resetting the mode to END_ICON_NONE right away clears the old icon and its listeners, so
        // nothing stale shows or reacts until the posted runnable applies the new mode.
        this.endIconMode = END_ICON_NONE

        // We only apply one instance of this runnable at a time, so create a new instance each time:
        Runnable {
            applyNewEndIcon(icon, color, endIconMode)
            // The flag is cleared only after the runnable has applied its icon; calls made while
            // it is pending go through the posted path.
            isChangingEndIconMode = false
        }.also {
            // Store the new runnable and post it:
            applyEndIconRunnable = it
            post(it)
        }

    }

    private fun applyNewEndIcon(icon: Drawable?, color: ColorStateList?, @EndIconMode endIconMode: Int) {
        // A null icon with a visible mode would show an empty button, so a missing icon always
        // falls back to END_ICON_NONE.
        this.endIconMode = if (icon != null) endIconMode else END_ICON_NONE
        internalUpdateEndIcon(icon, color)
    }

    private fun internalUpdateEndIcon(icon: Drawable?, color: ColorStateList?) {
        // Attach the new icon to the underlying input layout:
        super.setEndIconDrawable(icon)

        // Remove the tint if the color is null (is reset manually):
        setEndIconTintList(null)

        // Set the new tint color if existing:
        color?.also { setEndIconTintList(it) }
    }

    protected fun ensureInternalEndIconClickHandling() {
        if (internalEndIconOnClickListener == null) internalEndIconOnClickListener = OnClickListener {
            // Invoke the listener for the current mode, or the normal one as a fallback:
            endIconModeOnClickListener?.onClick(it)
            // The normal listener runs only when no mode listener exists and the state is NORMAL,
            // so clicks on the success or error icon never reach it.
            if (endIconModeOnClickListener == null && fieldState == State.NORMAL)
                dispatchNormalEndIconClick(it)
        }
    }

    /**
     * Intercepts the on click events towards the end icon.
     *
     * Whenever end icons are attached to the input field, dispatch click events are blocked if [EosUiTextInput.setEndIconOnClickListener] wasn't called before.
     * Override this method if the input field needs to react on interactions when the state of the field is [State.NORMAL].
     */
    protected open fun dispatchNormalEndIconClick(view: View) {
        normalEndIconOnClickListener?.onClick(view)
    }

    private fun ensureMandatoryHintSuffix() {
        hint?.also {
            // A hint that already holds "*" anywhere is left alone, so repeated calls never give
            // "Name**".
            if (!it.contains("*")) super.setHint("$it*")
        }
    }

    private fun removeMandatoryHintSuffix() {
        // Only one trailing "*" is removed, then spaces are trimmed; a hint with "*" only in the
        // middle stays the same.
        hint?.also { if (it.contains("*")) super.setHint(it.removeSuffix("*").trim()) }
    }

    enum class State {
        NORMAL,
        SUCCESS,
        ERROR
    }

    /**
     * Saved state of the widget.
     */
    internal data class SavedState(val superState: Parcelable?, val text: CharSequence?) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(superState, flags)
            TextUtils.writeToParcel(text, dest, flags)
        }

        companion object {
            /**
             * Fields are read in the same order writeToParcel writes them: superState first, then
             * the text.
             */
            @JvmField val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(
                        source.readParcelable(SavedState::class.java.classLoader),
                        TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source)
                    )
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
