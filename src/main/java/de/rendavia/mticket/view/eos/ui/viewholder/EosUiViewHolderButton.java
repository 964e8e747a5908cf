/*
 * Adapts an EosUiButton to the holder interface: the headline becomes the button text and the
 * value or description becomes its sub text, while keyboard, correction, error and input-type
 * calls are ignored. getValue() always returns null, so the button yields no value when values are
 * read back.
 */
package de.rendavia.mticket.view.eos.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import eos.uptrade.ui_components.EosUiButton;

/**
 * ViewHolder for the {@link EosUiButton} class.
 */
public class EosUiViewHolderButton extends EosUiViewHolderBase {

    private EosUiButton mView;

    public EosUiViewHolderButton(EosUiButton view) {
        mView = view;
    }

    @Override
    public void setHeadlineText(CharSequence headlineText) {
        // A null headline is turned into an empty string, which clears the button text instead of
        // failing on toString().
        CharSequence text = headlineText != null ? headlineText : "";
        mView.setText(text.toString());
    }

    @Override
    public CharSequence getValue() {
        return null;
    }

    @Override
    public void setValueText(CharSequence valueText) {
        // Same null handling as the headline: null clears the sub text.
        CharSequence text = valueText != null ? valueText : "";
        mView.setSubText(text.toString());
    }


    @Override
    public void setDescriptionText(CharSequence descriptionText) {
        // Description and value share the one sub text line, so whichever of the two is set last
        // is shown.
        setValueText(descriptionText);
    }

    @Override
    public void setupKeyboardNextButton(TextView.OnEditorActionListener actionListener) {
        // Does not take effect here
    }

    @Override
    public void setCorrectionText(CharSequence correctionText) {
        // Does not take effect here
    }

    @Override
    public void setErrorText(CharSequence errorText) {
        // Does not take effect here
    }

    @Override
    public void setInputType(int inputType) {
        // Does not take effect here
    }

    @Override
    public View getView() {
        return mView;
    }
}
