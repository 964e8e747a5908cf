package de.rendavia.mticket.view.eos.ui.viewholder;

import android.view.View;
import android.widget.TextView;

/**
 * Holder for a plain view with no text fields: every text and input call is ignored, and getValue
 * always returns null. Visibility, click and focus still act on the view through the base class.
 */
public class EosUiViewHolderDumbView extends EosUiViewHolderBase {

    private final View mView;

    public EosUiViewHolderDumbView(View view) {
        super();
        mView = view;
    }

    @Override
    public void setHeadlineText(CharSequence headlineText) {
        // Does not take effect here
    }

    @Override
    public CharSequence getValue() {
        return null;
    }

    @Override
    public void setValueText(CharSequence valueText) {
        // Does not take effect here
    }

    @Override
    public void setupKeyboardNextButton(TextView.OnEditorActionListener actionListener) {
        // Does not take effect here
    }

    @Override
    public void setDescriptionText(CharSequence descriptionText) {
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
