package eos.uptrade.ui_components

import eos.uptrade.ui_components.utility.EosUiViewUtilities
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * A specific [EosUiTextInput] to provide common search-field functionality.
 *
 * The end icon shows [iconSearch], or [iconDelete] while the entered text can be deleted.
 * Clicking the delete icon clears the text.
 *
 * [resetToNormalWhenBlank] can be enabled or disabled to choose how the view reacts to newly blank text:
 * If enabled, the view is set to the normal state whenever its text becomes blank.
 *
 * Delete Button:
 * * The button is replaced by the search icon on blank text
 * * It can be disabled with the `eosUiDeleteButtonEnabled` attribute
 */
class EosUiSearchField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.eosUiSearchFieldStyle,
) : EosUiTextInput(context, attrs, defStyleAttr) {

    /**
     * By default, the search field will set the designated search icon to the end of the field.
     * If deletable text gets entered, though, the search icon will get replaced by [iconDelete].
     */
    var iconSearch: Drawable? = null
        set(value) {
            // The icon is tinted as soon as it is assigned. It is shown immediately only if it is
            // the icon currently due; otherwise updateEndIcon installs it later.
            if (field != value) {
                field = value
                value?.setTint(
                    EosUiViewUtilities.getColorFromAttr(context, R.attr.eosUiColorGrey200)
                )
                if (!isTextDeletable()) normalEndIcon = value
            }
        }
    var iconDelete: Drawable? = null
        set(value) {
            if (field != value) {
                field = value
                value?.setTint(
                    EosUiViewUtilities.getColorFromAttr(context, R.attr.eosUiColorGrey200)
                )
                if (isTextDeletable()) normalEndIcon = value
            }
        }
    /**
     * Starts true, so setDeleteButtonEnabled(true) during init changes nothing. Only false
     * triggers an icon update.
     */
    private var deleteButtonEnabled = true
    var resetToNormalWhenBlank = true

    init {
        editText.inputType = InputType.TYPE_CLASS_TEXT

        val attributes = context.obtainStyledAttributes(
            attrs, R.styleable.EosUiSearchField, defStyleAttr, 0
        )

        // Both icons must be assigned before setDeleteButtonEnabled, because updateEndIcon reads
        // them.
        iconSearch = ContextCompat.getDrawable(
            context,
            attributes.getResourceId(
                R.styleable.EosUiSearchField_eosUiSearchIcon,
                R.drawable.eos_ui_ic_search
            )
        )
        iconDelete = ContextCompat.getDrawable(
            context,
            attributes.getResourceId(
                R.styleable.EosUiSearchField_eosUiCloseIcon,
                R.drawable.eos_ui_ic_close
            )
        )
        setDeleteButtonEnabled(
            attributes.getBoolean(R.styleable.EosUiSearchField_eosUiDeleteButtonEnabled, true)
        )

        attributes.recycle()


        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The state is reset before the icon is updated. The check runs on every change,
                // including the one caused by clearing.
                if (resetToNormalWhenBlank && (s == null || s.isBlank())) {
                    // see class documentation
                    fieldState = State.NORMAL
                }
                updateEndIcon()
            }

            override fun afterTextChanged(s: Editable?) {
                // do nothing
            }
        })

        // needed so that the clicks to the end icon function work.
        ensureInternalEndIconClickHandling()
    }

    /**
     * Whitespace-only text such as "  " counts as blank. It shows the search icon, and the
     * end-icon click goes to the superclass instead of clearing.
     */
    private fun isTextDeletable(): Boolean {
        return deleteButtonEnabled && editText.text.isNotBlank()
    }

    //region delete button

    private fun setDeleteButtonEnabled(enabled: Boolean) {
        if (deleteButtonEnabled != enabled) {
            deleteButtonEnabled = enabled
            updateEndIcon()
        }
    }

    private fun updateEndIcon() {
        val endIcon = if (isTextDeletable()) iconDelete else iconSearch
        normalEndIcon = endIcon
    }

    //endregion

    /**
     * Function overridden from [EosUiTextInput].
     *
     * If the text is deletable, the click clears the [editText]'s text,
     * otherwise it is handled by [EosUiTextInput].
     */
    override fun dispatchNormalEndIconClick(view: View) {
        if (isTextDeletable()) {
            // Clearing fires onTextChanged with empty text, which swaps back to the search icon
            // and, if enabled, resets the state.
            editText.text.clear()
        } else {
            super.dispatchNormalEndIconClick(view)
        }
    }

}
