/*
 * Shows a layout field as a list item with a checkbox, or a switch when the active backend asks
 * for one, and keeps its checked state as the string "true" or "false". onCreateView builds the
 * holder, picks an icon from iconIdentifier and loads the model's checked flag through
 * setInitalState. A click clears the error and stores the widget's new state. updateView shows a
 * stored value as the checked state or as an error text. For the personal-data prefill identifier,
 * the checked state is also mirrored into SharedPrefs and read back from there. The same state is
 * saved to and restored from a Bundle.
 */
package de.rendavia.mticket.view.viewtypes;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.google.gson.JsonObject;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderCheckbox;
import de.rendavia.mticket.view.validator.RequiredValidator;
import de.rendavia.ticketkauf.helper.EosKeys;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

/**
 * Class to represent a checkbox field in the layout. If this is used with the
 * isRequired="true" option, the field MUST be checked. If the field is not
 * checked, the user cannot pass the validation process.
 */
public class ViewTypeCheckbox extends ViewType {
    /**
     * Bundle key for the checked state; it is always passed through getStateTag before use.
     */
    private static final String TAG_IS_CHECKED = EosKeys.ViewTypeCheckbox.class.getName() + ".IS_CHECKED";

    private static final String CASE_UNREGISTERED_CUSTOMER_CHECKBOX = "UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA";

    private EosUiViewHolderCheckbox mCheckboxHolder;

    public ViewTypeCheckbox(final LayoutFieldManager fieldManager, final String iconIdentifier) {
        super(fieldManager, iconIdentifier);
        addCheckboxValidator();
    }

    private void addCheckboxValidator() {
        // The validator is added only for required fields and only if no RequiredValidator is
        // present yet, so an unchecked required box fails validation without getting a duplicate
        // validator.
        if (isRequired() && getValidators().getValidatorIndexByClass(RequiredValidator.class) < 0) {
            String errorMessage = getContext().getString(R.string.eos_ms_validator_checkbox);
            getValidators().add(new RequiredValidator(this, errorMessage));
        }
    }

    @Override
    protected EosUiViewHolderCheckbox onCreateView(LayoutInflater layoutInflater, BaseLayoutField model) {
        // The backend feature flag picks the toggle style (a switch) or the selection style (a
        // checkbox).
        int styleRes =
                BackendManager.getActiveBackend().hasFeatureDisplaySwitchesInsteadOfCheckboxes()
                        ? R.attr.eosUiListItemIconToggleStyle
                        : R.attr.eosUiListItemIconSelectionStyle;
        EosUiListItem listItem = new EosUiListItem(getContext(), null, styleRes);

        mCheckboxHolder = new EosUiViewHolderCheckbox(listItem);


        // A string switch throws NullPointerException on a null iconIdentifier; any identifier not
        // listed here gets the generic "more" icon.
        switch (iconIdentifier) {
            case "external_url":
                mCheckboxHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_external_link);
                break;
            case "personalization_property":
                mCheckboxHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_person);
                break;
            case "email_reminder":
                mCheckboxHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_email);
                break;
            case CASE_UNREGISTERED_CUSTOMER_CHECKBOX:
                mCheckboxHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_idcard);
                break;
            default:
                mCheckboxHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_more);
                break;
        }

        // Clicks on the list item are routed to this field.
        mCheckboxHolder.setOnClickListener(this);
        mCheckboxHolder.setHeadlineText(model.getLabel());

        // Runs only after mCheckboxHolder is assigned, because the methods that show and read the
        // checked state go through that holder.
        setInitalState();

        return mCheckboxHolder;
    }

    protected void setInitalState() {
        // The model's checked flag becomes the stored value, for example true gives "true".
        setValue(String.valueOf(getModel().getContent().getChecked()));
    }

    /**
     * Reads the widget, not the stored value, so it throws NullPointerException if called before
     * onCreateView.
     */
    public boolean isChecked() {
        return mCheckboxHolder.isChecked();
    }

    /**
     * adds the value to the json object.
     */
    @Override
    public void putJsonValue(JsonObject jsonObject, boolean ignoreLocalErrors, boolean forFavourites) {
        // The widget's state is sent; ignoreLocalErrors and forFavourites have no effect here.
        addPropertyToRequestBlock(jsonObject, isChecked());
    }

    @Override
    protected void onViewClick(final EosUiViewHolder viewHolder) {
        // For the prefill checkbox the new state is saved to preferences, and unchecking also
        // removes the saved prefill fields.
        if (iconIdentifier.equals(MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA.toString())) {
            if (!isChecked()) {
                SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false);
                SharedPrefs.removeValue(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL);
            } else {
                SharedPrefs.saveBoolean(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, true);
            }
        }
        resetError();
        // The widget has already toggled, so its state is stored as the new value.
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
        // The holder exists only after onCreateView, so before that only the base class's enabled
        // state changes.
        if (getViewHolder() != null) {
            mCheckboxHolder.setEnabled(isEnabled);
        }
    }

    @Override
    protected void updateView(final EosUiViewHolder viewHolder, final String value, final int changedValueType) {
        switch (changedValueType) {
            // Type 1 carries the checked state, and null or empty values leave the widget
            // unchanged; Boolean.parseBoolean gives true only for "true" in any letter case.
            case 1:
                if (value != null && value.length() > 0) {
                    if (iconIdentifier.equals(MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA.toString())) {
                        // For the prefill identifier the saved preference wins over the value,
                        // with false when nothing is saved.
                        mCheckboxHolder.setChecked(SharedPrefs.readBoolean(getContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false));
                    } else {
                        mCheckboxHolder.setChecked(Boolean.parseBoolean(value));
                    }
                }
                break;
            // Type 2 carries an error text to show on the holder.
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
        // With enteredManually the box never counts as empty; otherwise, for example, "false" or
        // null counts as empty and "true" does not.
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
    public void saveInstanceState(final Bundle savedInstanceState) {
        super.saveInstanceState(savedInstanceState);
        // Stores the widget's live state rather than the stored value string.
        savedInstanceState.putBoolean(getStateTag(ViewTypeCheckbox.class, TAG_IS_CHECKED), isChecked());
    }

    @Override
    public void restoreInstanceState(final Bundle savedInstanceState) {
        super.restoreInstanceState(savedInstanceState);

        // A missing key yields false, so the box restores unchecked.
        final boolean isChecked = savedInstanceState.getBoolean(getStateTag(ViewTypeCheckbox.class, TAG_IS_CHECKED));
        setCurrentValue(String.valueOf(isChecked));
        // updateView is called directly with type 1 so the widget matches the restored value.
        updateView(getViewHolder(), String.valueOf(isChecked), 1);
    }

    @Override
    public EosUiViewHolderCheckbox getViewHolder() {
        return mCheckboxHolder;
    }

    /**
     * Does nothing, because onCreateView already loads the initial state.
     */
    @Override
    public void initValue() {
    }

    @Override
    public boolean isFocusable() {
        return false;
    }
}
