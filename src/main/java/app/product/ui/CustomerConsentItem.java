/*
 * Consent checkbox or switch field whose consented state is mirrored into the string value as
 * "true" or "false", while JSON output reads the state straight from the row. createView builds
 * the row that clearValue, handleClick, writeToJson and updateViewState rely on, so it must run
 * before them. An unchecked box counts as empty in the emptiness check.
 */
package app.product.ui;

import android.view.LayoutInflater;

import app.field.FieldHandle;
import app.util3.HtmlUtils;
import app.validation.NotValidator;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.model.product.BaseLayoutField;

import eos.uptrade.ui_components.EosUiListItemCustomerConsent;

import java.util.Objects;

import ui.row.CustomerConsentRow;
import ui.row.RowView;

public final class CustomerConsentItem extends BaseField {

    private CustomerConsentRow consentItem;

    public CustomerConsentItem(FieldHandle block) {
        super(block);
        // Adds a NotValidator only when the field is required and the list has none yet, so an
        // existing one is not doubled.
        if (isRequired() && getValidators().indexOfNotValidator() < 0) {
            final String fieldName = getContext3().getString(2132017926);
            final NotValidator validator = new NotValidator(this, fieldName);
            getValidators().add(validator);
        }
    }

    @Override
    public final RowView getFieldView() {
        return consentItem;
    }

    @Override
    protected final RowView createView(LayoutInflater inflater, BaseLayoutField field) {

        EosUiListItemCustomerConsent consentItemView = new EosUiListItemCustomerConsent(getContext3(), null, 0);
        consentItem = new CustomerConsentRow(consentItemView);
        int consentBottomPadding = Math.round(inflater.getContext().getResources().getDimension(2131165342));
        consentItem.getConsentItem().setPadding(0,0,0, consentBottomPadding);

        // With a switch, only the switch gets this field as its click listener; without one, the
        // whole row does.
        if (consentItem.getConsentItem().getHasSwitch()) {
            Objects.requireNonNull(consentItem.getConsentItem().getSwitchView()).setOnClickListener(this);
        } else {
            consentItem.setRowClickListener(this);
        }

        final StringBuilder consentText = new StringBuilder();
        // An HTML label wins. Otherwise a layout URL wraps the plain label in a link, so url u and
        // label L give <a href="u">L</a>. Otherwise the plain label is used alone.
        if(field.hasGraphicLabelHtml()) {
            consentText.append(field.getLabelHtml());
        } else if (field.parseLayout().getUrl() != null) {
            final String url = field.parseLayout().getUrl();
            consentText.append("<a");
            consentText.append(" href=\"").append(url).append("\">");
            consentText.append(field.getLabel());
            consentText.append("</a>");
        } else {
            consentText.append(field.getLabel());
        }
        consentItem.setLeftText(HtmlUtils.formatHtml((RenteroActivity) getContext3(), consentText.toString()));

        // Set default value
        setValueWithValidation(String.valueOf(getProduct().parseLayout().getChecked()), true);
        return consentItem;
    }

    @Override
    protected final void handleClick(RowView itemRow) {
        // Clearing first also removes any row error before the new state is validated and stored.
        clearValue();
        setValueWithValidation(String.valueOf(consentItem.isConsented()), true);
    }

    @Override
    public final void writeToJson(JsonObject rootNode, boolean includeAll, boolean detailedData) {
        // Reads the row rather than the stored string, so the output is always a JSON boolean.
        boolean booleanValue = consentItem.isConsented();
        putValue(rootNode, new JsonPrimitive(booleanValue));
    }

    @Override
    public final void clearValue() {
        super.clearValue();
        // Passing null removes any error shown on the row, which must already exist.
        consentItem.setError(null);
    }

    @Override
    public final void reset() {}

    @Override
    public final boolean isFocusable() {
        return false;
    }

    @Override
    public final void setEnabled2(boolean enabled) {
        super.setEnabled2(enabled);
        // The row is null until createView runs, so enabling before then only updates the base
        // state.
        if(consentItem != null) {
            consentItem.setEnabled(enabled);
        }
    }

    @Override
    protected final void updateViewState(RowView itemRow, String newValue, int type) {
        // For type 1 with text, Boolean.parseBoolean makes any text other than "true" (in any
        // case) unchecked. For type 2, the text is shown as the row error.
        if (type == 1 && newValue != null && newValue.length() > 0) {
            consentItem.setConsented(Boolean.parseBoolean(newValue));
        } else if (type == 2) {
            itemRow.setError(newValue);
        }
    }

    @Override
    public final boolean isEmpty2(boolean includeInvisible) {
        // With includeInvisible the field never counts as empty. Otherwise it is empty unless the
        // display value is "true".
        if (includeInvisible) {
            return false;
        } else {
            final String value = getDisplayValue(false);
            return !Boolean.parseBoolean(value);
        }
    }

}
