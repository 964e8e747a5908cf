/*
 * Adapts an EosUiListItemCustomerConsent whose switch is turned on in the constructor: the
 * headline sets the consent text, errors go to its error message, and setChecked and isChecked
 * write and read the switch. Value, description, correction, keyboard and input-type calls are
 * ignored and getValue() returns null, so the consent state is read only through isChecked().
 */
package de.rendavia.mticket.view.eos.ui.viewholder;

import android.widget.TextView;

import eos.uptrade.ui_components.EosUiListItemCustomerConsent;

import java.util.Objects;

public class EosUiViewHolderListItemCustomerConsent extends EosUiViewHolderBase {

    private final EosUiListItemCustomerConsent view;

    public EosUiViewHolderListItemCustomerConsent(EosUiListItemCustomerConsent view) {
        super();

        this.view = view;
        // Turning the switch on here is what lets the hasSwitch checks in setChecked and isChecked
        // pass, as long as nothing turns it off later through getView().
        this.view.setHasSwitch(true);
    }

    @Override
    public void setHeadlineText(CharSequence headlineText) {
        view.setText(headlineText);
    }

    @Override
    public CharSequence getValue() {
        return null;
    }

    @Override
    public void setValueText(CharSequence value) {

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
        view.setErrorMessage(errorText);
    }

    @Override
    public void setInputType(int inputType) {
        // Does nothing here
    }

    @Override
    public EosUiListItemCustomerConsent getView() {
        return view;
    }

    /**
     * Skips silently when the item has no switch; requireNonNull throws NullPointerException if
     * the item reports a switch but returns no switch view.
     */
    public void setChecked(boolean checkedByDefault) {

        if (view.getHasSwitch()) {
            Objects.requireNonNull(view.getSwitchView()).setChecked(checkedByDefault);
        }
    }

    /**
     * A missing switch reads as false, the same as an unchecked consent.
     */
    public boolean isChecked() {

        if (view.getHasSwitch()) {

            return Objects.requireNonNull(view.getSwitchView()).isChecked();
        }

        return false;
    }
}
