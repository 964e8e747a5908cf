/*
 * Row adapter over a customer consent item. Left text is the consent text and errors show on the
 * item, while right and sub text are ignored.
 */
package ui.row;

import android.view.View;

import eos.uptrade.ui_components.EosUiListItemCustomerConsent;

public final class CustomerConsentRow extends BaseRow {

    private final EosUiListItemCustomerConsent consentItem;

    public CustomerConsentRow(EosUiListItemCustomerConsent eosUiListItemCustomerConsent) {
        consentItem = eosUiListItemCustomerConsent;
        // The switch is turned on here so isConsented and setConsented have a switch to act on. If
        // it is later turned off, isConsented returns false and setConsented does nothing.
        eosUiListItemCustomerConsent.setHasSwitch(true);
    }

    @Override
    public final void setError(String error) {
        consentItem.setErrorMessage(error);
    }

    @Override
    public final void setRightText(CharSequence charSequence) {
        // no-op
    }

    @Override
    public final void setLeftText(CharSequence charSequence) {
        consentItem.setText(charSequence);
    }

    @Override
    public final void setSubText(String text) {
        // no-op
    }

    @Override
    public final View getView() {
        return consentItem;
    }

    public final EosUiListItemCustomerConsent getConsentItem() {
        return consentItem;
    }

    public final boolean isConsented() {
        if (consentItem.getHasSwitch()) {
            return consentItem.getSwitchView().isChecked();
        }
        return false;
    }

    public final void setConsented(boolean isConsented) {
        if (consentItem.getHasSwitch()) {
            consentItem.getSwitchView().setChecked(isConsented);
        }
    }
}
