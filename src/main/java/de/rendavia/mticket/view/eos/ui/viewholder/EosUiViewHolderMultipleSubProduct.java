package de.rendavia.mticket.view.eos.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Container holder for a group of sub-product views. Text and input calls are ignored and getValue
 * is null.
 */
public class EosUiViewHolderMultipleSubProduct extends EosUiViewHolderBase {

    private final ViewGroup mView;

    public EosUiViewHolderMultipleSubProduct(ViewGroup view) {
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

    /**
     * Focusability of the group itself is not changed, so focus handling stays with its children.
     */
    @Override
    public void setFocusable(boolean focusable) {
        // Focusability of the group is left unchanged
    }

    @Override
    public View getView() {
        return mView;
    }
}
