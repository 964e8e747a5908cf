/*
 * Shows a layout field as a checkable row whose value is kept as the string "true" or "false". The
 * value comes from the layout's default-checked flag while the view is built, and later from the
 * row's checked state on each click. Both paths go through setValueFromInput, so the validators
 * run before updateValue stores the value and updateViewState ticks or unticks the box. For one
 * fixed field key the ticked state is also kept in shared preferences, and that stored flag
 * decides the box's state. The request JSON and the saved Bundle read the widget's checked state
 * directly.
 */
package app.product.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import app.field.FieldHandle;
import app.prefs.SharedPrefs;
import app.validation.NotValidator;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.model.product.BaseLayoutField;
import eos.uptrade.ui_components.EosUiListItem;
import state.CheckboxState;
import ui.row.CheckableListItemRow;
import ui.row.RowView;

public class CheckboxField extends BaseField {
    /**
     * Tag passed to buildStorageKey, which prefixes it with the class, product identifier, request
     * block and field name, so each checkbox gets its own Bundle key.
     */
    private static final String CHECKED_KEY = CheckboxState.class.getName() + ".IS_CHECKED";

    /**
     * Assigned inside createView, which runs from the BaseField constructor; because the field has
     * no initializer, Java does not reset it after super returns.
     */
    private CheckableListItemRow checkbox;

    public CheckboxField(FieldHandle context, String fieldKey) {
        super(context, fieldKey);
        // validator should prevent ticket from being submitted
        if (isRequired() && getValidators().indexOfNotValidator() < 0) {
            final String message = getContext3().getString(2132017926);
            getValidators().add(new NotValidator(this, message));
        }
    }

    public final CheckableListItemRow getCheckbox() {
        return checkbox;
    }

    public final boolean isChecked() {
        return checkbox.isChecked();
    }

    @Override
    protected final RowView createView(LayoutInflater inflater, BaseLayoutField product) {
        final int layoutResId = BackendRegistry.requireActiveBackend().useAlternateLayout() ? 2130969261
                : 2130969258;
        EosUiListItem listItem = new EosUiListItem(getContext3(), null, layoutResId);
        checkbox = new CheckableListItemRow(listItem);
        // An empty key, as passed by the one-argument BaseField constructor, falls through to the
        // default icon.
        switch (fieldKey) {
            case "personalization_property":
                checkbox.setLeftIconRes(2131231193);
                break;
            case "email_reminder":
                checkbox.setLeftIconRes(2131231115);
                break;
            case "external_url":
                checkbox.setLeftIconRes(2131231120);
                break;
            case "UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA":
                checkbox.setLeftIconRes(2131231137);
                break;
            default:
                checkbox.setLeftIconRes(2131231157);
        }
        checkbox.setRowClickListener(this);
        checkbox.setLeftText(product.getLabel());
        // Runs while BaseField is still constructing, before its view reference, visibility rule
        // and changeable rule are set.
        loadDefaultValue();
        return checkbox;
    }

    @Override
    public final RowView getFieldView() {
        // Returns the row directly, so callers such as BaseField.clearValue reach it even while
        // the base class's view reference is still unset.
        return checkbox;
    }

    /**
     * Left empty, so BaseField's initial or default value is never applied here; the starting
     * check state comes from loadDefaultValue instead.
     */
    @Override
    public final void resetToDefault() {
        // nothing to do here
    }

    protected void loadDefaultValue() {
        boolean chosen = getProduct().parseLayout().getDefaultChecked();
        // Goes through validation, so a default that fails a validator is reported rather than
        // stored.
        setValueFromInput(String.valueOf(chosen));
    }

    @Override
    public final boolean isEmpty2(boolean validating) {
        if (validating) {
            // defer validation to individual validators, they can decide if not checked checkbox is empty.
            return false;
        } else {
            // A null or "false" value counts as empty, since parseBoolean returns false for both.
            return !Boolean.parseBoolean(getDisplayValue(false));
        }
    }

    @Override
    public final boolean isFocusable() {
        // Never focusable, so BaseField.focusNextField passes over this field to the next one.
        return false;
    }

    @Override
    public final void clearValue() {
        super.clearValue();
        checkbox.setError(null);
    }

    @Override
    protected void handleClick(RowView view) {
        MobileShopPrefKey key = MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA;
        // The preference is written before setValueFromInput because updateViewState reads it back
        // to set the box for this key; unchecking also drops the stored list of prefill fields.
        if (fieldKey.equals(key.toString())) {
            if (!checkbox.isChecked()) {
                SharedPrefs.setBoolean(getContext3(), key, false);
                SharedPrefs.remove(getContext3(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL);
            } else {
                SharedPrefs.setBoolean(getContext3(), key, true);
            }
        }
        clearValue();
        setValueFromInput(String.valueOf(checkbox.isChecked()));
    }

    @Override
    public final void writeToJson(JsonObject node, boolean removeFields, boolean keepEmptyMap) {
        // Writes a JSON boolean taken from the widget under the field name inside its
        // request-block object; both flags are ignored.
        boolean result = checkbox.isChecked();
        putValue(node, new JsonPrimitive(result));
    }

    @Override
    public final void restoreState(Bundle data) {
        // A missing key yields false, and the value is stored without validation or change
        // notification.
        boolean isChecked = data.getBoolean(buildStorageKey(CheckboxField.class, CHECKED_KEY));
        setStoredValue(String.valueOf(isChecked));
        updateViewState(checkbox, String.valueOf(isChecked), UPDATE_STATE_NORMAL);
    }

    @Override
    public final void saveState(Bundle packet) {
        packet.putBoolean(buildStorageKey(CheckboxField.class, CHECKED_KEY), checkbox.isChecked());
    }

    @Override
    public final void setEnabled2(boolean enabled) {
        super.setEnabled2(enabled);
        if (this.checkbox != null) {
            checkbox.setEnabled(enabled);
        }
    }

    @Override
    protected final void updateViewState(RowView view, String message, int code) {
        // Uses the checkbox field rather than the view argument, which BaseField passes as null
        // while still constructing. A null or empty message leaves the box unchanged, and unlike
        // the base method this sets no enabled state and sends no analytics.
        if (code == UPDATE_STATE_NORMAL && message != null && message.length() > 0) {
            /*
             * For the prefill checkbox the checked state is taken from the SharedPrefs instead of the message.
             */
            MobileShopPrefKey key = MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA;
            if (this.fieldKey.equals(key.toString())) {
                this.checkbox.setChecked(SharedPrefs.getBoolean(getContext3(), key, false));
            } else {
                this.checkbox.setChecked(Boolean.parseBoolean(message));
            }
        } else if (code == UPDATE_STATE_ERROR) {
            view.setError(message);
        }
    }
}
