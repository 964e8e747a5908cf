package de.rendavia.mticket.view.viewtypes;

import android.view.LayoutInflater;

import com.google.gson.JsonObject;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.helper.SpanUtils;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItemCustomerConsent;
import de.rendavia.mticket.view.validator.RequiredValidator;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItemCustomerConsent;

import java.util.Objects;

/**
 * Class to represent a customer consent field in the product layout.
 */
public class ViewTypeCustomerConsent extends ViewType {

    /**
     * Holder for the consent item; null until onCreateView has run.
     */
    private EosUiViewHolderListItemCustomerConsent customerConsent;

    public final static String URL = "url";

    public ViewTypeCustomerConsent(final LayoutFieldManager fieldManager) {
        super(fieldManager);
        addCheckboxValidator();
    }

    private void addCheckboxValidator() {
        // Adds a RequiredValidator only once, and only for required fields, so a required consent
        // must be checked to pass.
        if (isRequired() && getValidators().getValidatorIndexByClass(RequiredValidator.class) < 0) {
            String errorMessage = getContext().getString(R.string.eos_ms_validator_checkbox);
            getValidators().add(new RequiredValidator(this, errorMessage));
        }
    }

    @Override
    protected EosUiViewHolderListItemCustomerConsent onCreateView(LayoutInflater layoutInflater, BaseLayoutField model) {
        EosUiListItemCustomerConsent listItemCustomerConsent = new EosUiListItemCustomerConsent(getContext(), null, 0);
        customerConsent = new EosUiViewHolderListItemCustomerConsent(listItemCustomerConsent);
        customerConsent.getView().setPadding(0, 0, 0, Math.round(layoutInflater.getContext().getResources().getDimension(R.dimen.eos_ms_eos_ticket_list_ticket_padding_horizontal)));
        // With a switch, only taps on the switch toggle the value; otherwise the whole item is
        // clickable.
        if (customerConsent.getView().getHasSwitch()) {
            Objects.requireNonNull(customerConsent.getView().getSwitchView()).setOnClickListener(this);
        } else {
            customerConsent.setOnClickListener(this);
        }

        StringBuilder labelBuilder = new StringBuilder();

        // Label HTML from the model is used as is; otherwise a URL wraps the plain label in a
        // link, e.g. url "x" and label "Terms" give <a href="x">Terms</a>.
        if (model.hasLabelHtml()) {
            labelBuilder.append(model.getLabelHtml());
        } else {
            if (model.getContent().getUrl() != null) {
                String url = model.getContent().getUrl();
                labelBuilder.append("<a href=\"").append(url).append("\">").append(model.getLabel()).append("</a>");
            } else {
                labelBuilder.append(model.getLabel());
            }
        }

        // The cast requires the context to be a RenteroActivity, otherwise it throws
        // ClassCastException.
        customerConsent.setHeadlineText(SpanUtils.getHTMLSpannable((RenteroActivity) getContext(), labelBuilder.toString()));

        setInitialState();
        return customerConsent;
    }

    protected void setInitialState() {
        setValue(String.valueOf(getModel().getContent().getChecked()));
    }

    public boolean isChecked() {
        return customerConsent.isChecked();
    }

    /**
     * adds the value to the json object.
     */
    @Override
    public void putJsonValue(JsonObject jsonObject, boolean ignoreLocalErrors, boolean forFavourites) {
        addPropertyToRequestBlock(jsonObject, customerConsent.isChecked());
    }

    @Override
    protected void onViewClick(final EosUiViewHolder viewHolder) {
        resetError();
        // Reads the widget state after the toggle and stores it as the field value.
        setValue(String.valueOf(isChecked()));
    }

    /**
     * reset the error message
     */
    @Override
    public void resetError() {
        super.resetError();
        getViewHolder().setErrorText(null);
    }

    @Override
    public void setViewEnabled(final boolean isEnabled) {
        super.setViewEnabled(isEnabled);
        if (getViewHolder() != null) {
            customerConsent.setEnabled(isEnabled);
        }
    }

    @Override
    protected void updateView(final EosUiViewHolder viewHolder, final String value, final int changedValueType) {
        switch (changedValueType) {
            case 1:
                // A null or empty value leaves the checked state unchanged; any other text not
                // equal to "true" ignoring case unchecks it.
                if (value != null && value.length() > 0) {
                    customerConsent.setChecked(Boolean.parseBoolean(value));
                }
                break;
            case 2:
                viewHolder.setErrorText(value);
                break;
        }
    }

    /**
     * returns whether the field is considered "empty" or not.
     */
    @Override
    public boolean isEmpty(boolean enteredManually) {
        // A manual entry always counts as non-empty; otherwise the field is empty unless its
        // validated value parses as true.
        if (enteredManually) {
            // enteredManually means in this case, whether the user clicks the
            // field or if it is filled with preentered default values.
            // This is used here to give the user more "interaction" with the
            // field - there is NO possibility for that in the second case so
            // the first check is not performed in this case.
            return false;
        }
        /*
         * now check if checkbox is checked.
         */
        return !Boolean.parseBoolean(getValueToValidate(false));
    }

    @Override
    public void initValue() {

    }

    @Override
    public EosUiViewHolderListItemCustomerConsent getViewHolder() {
        return customerConsent;
    }

    @Override
    public boolean isFocusable() {
        return false;
    }
}
