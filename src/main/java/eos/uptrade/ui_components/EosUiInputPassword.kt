/*
 * A password field built on EosUiTextInput that swaps in its own layout, uses the password-toggle
 * end icon and hides the error icon. Below the input it shows a stepped progress bar for strength
 * and a text line for requirements, both looked up by id in init. Setting passwordStrength
 * recolours and advances the bar. Setting passwordRequirementsText shows or hides the hint line.
 */
package eos.uptrade.ui_components

import ui.support.ViewUtils
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout

class EosUiInputPassword @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = R.attr.eosUiTextInputPasswordStyle
) : EosUiTextInput(context, attrs, defStyle) {

    val passwordStrengthProgressBar: EosUiProgressbarStepped
    private val passwordRequirementsTextView: EosUiText

    var passwordStrengthVisibility: Boolean
        get() = passwordStrengthProgressBar.visibility == View.VISIBLE
        set(visibility) {
            passwordStrengthProgressBar.visibility = if (visibility) VISIBLE else GONE
        }

    var iconPassword: Drawable?
        get() = normalEndIcon
        set(endIcon) {
            normalEndIcon = endIcon
        }

    init {
        // Resource id 0 leaves no error icon drawable, and shouldUseErrorIcon below also returns
        // false for this field.
        setErrorIconDrawable(0)

        // These lookups run only after the EosUiTextInput constructor has finished, because Kotlin
        // initializes the superclass first.
        passwordStrengthProgressBar = findViewById(R.id.eos_ui_password_strength_bar)
        passwordRequirementsTextView = findViewById(R.id.eos_ui_password_strength_indicator_text)

        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.EosUiInputPassword, defStyle, 0)

        // Without the eosUiPasswordIcon attribute, the eos_ui_password_toggle_selector drawable
        // becomes the normal end icon.
        iconPassword = ta.getResourceId(
            R.styleable.EosUiInputPassword_eosUiPasswordIcon,
            R.drawable.eos_ui_password_toggle_selector
        ).let { ContextCompat.getDrawable(context, it) }

        // The strength bar stays hidden unless the attribute is set to true.
        passwordStrengthVisibility =
            ta.getBoolean(R.styleable.EosUiInputPassword_eosUiPasswordStrengthVisibility, false)
        ta.recycle()
    }

    override val shouldUseErrorIcon: Boolean
        get() = false

    /**
     * Makes the end icon the TextInputLayout password toggle, which shows or hides the typed
     * characters.
     */
    override val normalEndIconMode: Int
        get() = TextInputLayout.END_ICON_PASSWORD_TOGGLE

    /**
     * The strength indicator state of the password.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class EosUiInputPasswordStrength

    var passwordStrength: Int = 0
        set(strength) {
            field = strength
            // ZERO and any value outside 1..4 match no branch, so the bar keeps its previous
            // colour while its progress is still updated. Example: setting 3 (STRONG) applies the
            // warning colour, the same as MEDIUM, and sets the progress to 3.
            when (field) {
                WEAK -> passwordStrengthProgressBar.setProgressColorStateList(
                    ViewUtils.resolveColorStateList(R.attr.eosUiColorError, context)
                )

                MEDIUM, STRONG -> passwordStrengthProgressBar.setProgressColorStateList(
                    ViewUtils.resolveColorStateList(R.attr.eosUiColorWarning, context)
                )

                EXTRASTRONG -> passwordStrengthProgressBar.setProgressColorStateList(
                    ViewUtils.resolveColorStateList(R.attr.eosUiColorSuccess, context)
                )
            }
            passwordStrengthProgressBar.setProgress(field)
        }



    var passwordRequirementsText: CharSequence?
        get() = passwordRequirementsTextView.text
        set(text) {
            passwordRequirementsTextView.text = text
            // Null or empty text hides the view, so no blank line is left under the field.
            passwordRequirementsTextView.visibility =
                if (TextUtils.isEmpty(text)) GONE else VISIBLE
        }

    override val layoutResource: Int
        get() = R.layout.eos_ui_input_field_password

    companion object {

        /** indicates zero strength of the password input. */
        @EosUiInputPasswordStrength
        const val ZERO = 0x00

        /** Weak user input indication displayed in the error color  */
        @EosUiInputPasswordStrength
        const val WEAK = 0x01

        /**  Medium user input indication displayed in the warning color  */
        @EosUiInputPasswordStrength
        const val MEDIUM = 0x02

        /** Strong user input indication is displayed in the warning color  */
        @EosUiInputPasswordStrength
        const val STRONG = 0x03

        /**
         * extraStrong user input indication is displayed in the success color
         */
        @EosUiInputPasswordStrength
        const val EXTRASTRONG = 0x04
    }
}
