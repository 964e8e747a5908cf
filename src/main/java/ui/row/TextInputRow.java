/*
 * Row adapter over a text input. Left text is the hint, right text the content, sub text the
 * helper text and error the input's error, while the input type and focus listener go to the inner
 * edit field.
 */
package ui.row;

import android.view.View;

import eos.uptrade.ui_components.EosUiTextInput;

public class TextInputRow extends BaseRow {
    /**
     * Package-private, so subclasses and code in the same package can use the input directly.
     */
    EosUiTextInput textInput;

    public TextInputRow(EosUiTextInput eosUiTextInput) {
        textInput = eosUiTextInput;
    }

    @Override
    public final void setError(String error) {
        textInput.setError(error);
    }

    @Override
    public final void setRightText(CharSequence charSequence) {
        // Null leaves the current input in place instead of clearing it.
        if (charSequence != null) {
            textInput.setText(charSequence);
        }
    }

    @Override
    public final void setLeftText(CharSequence charSequence) {
        textInput.setHint(charSequence);
    }

    @Override
    public final void setSubText(String text) {
        textInput.setHelperText(text);
    }

    public final void setInputType(int inputType) {
        textInput.getEditText().setInputType(inputType);
    }

    public final void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        textInput.getEditText().setOnFocusChangeListener(onFocusChangeListener);
    }

    public final CharSequence getText() {
        return textInput.getText();
    }

    @Override
    public final View getView() {
        return textInput;
    }

    public final EosUiTextInput getTextInput() {
        return textInput;
    }
}
