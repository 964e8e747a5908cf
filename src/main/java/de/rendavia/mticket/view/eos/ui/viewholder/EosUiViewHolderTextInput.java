/*
 * Adapts an EosUiTextInput: the headline becomes the hint, the value is the field's text, the
 * description its helper text and errors its error, while input type and focus listener are
 * applied to the inner EditText.
 */
package de.rendavia.mticket.view.eos.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import eos.uptrade.ui_components.EosUiTextInput;

public class EosUiViewHolderTextInput extends EosUiViewHolderBase {

    /**
     * Package-private, so any class in this package can read or replace the wrapped input.
     */
    EosUiTextInput mView;

    public EosUiViewHolderTextInput(EosUiTextInput view) {
        super();
        mView = view;
    }

    @Override
    public void setHeadlineText(CharSequence headlineText) {
        mView.setHint(headlineText);
    }

    @Override
    public CharSequence getValue() {
        return mView.getText();
    }

    @Override
    public void setValueText(CharSequence valueText) {
        // Null is ignored, so setValueText(null) keeps the current text instead of clearing it; an
        // empty string is needed to clear the field.
        if (valueText != null) {
            mView.setText(valueText);
        }
    }

    @Override
    public void setupKeyboardNextButton(TextView.OnEditorActionListener actionListener) {
        // Does not take effect here
    }

    @Override
    public void setDescriptionText(CharSequence descriptionText) {
        mView.setHelperText(descriptionText);
    }

    @Override
    public void setCorrectionText(CharSequence correctionText) {
        // Does not take effect here
    }

    @Override
    public void setErrorText(CharSequence errorText) {
        mView.setError(errorText);
    }

    @Override
    public void setInputType(int inputType) {
        // Applied to the inner EditText rather than to the EosUiTextInput wrapper.
        mView.getEditText().setInputType(inputType);
    }

    /**
     * Unlike the base class, the listener goes on the inner EditText rather than the wrapper, so
     * it fires on the text field's own focus changes.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener li) {
        mView.getEditText().setOnFocusChangeListener(li);
    }

    @Override
    public EosUiTextInput getView() {
        return mView;
    }
}
