/*
 * Lets the user pick one entry from choices built from the model content, listed as items of an
 * alert dialog. The selected Choice is the only source of the field value: getValue, the JSON
 * request, the summary and the saved state all derive from it. Picking an item selects it
 * directly. When the choice has an extra field, a second dialog first asks for free text and
 * checks it. Incoming strings are split by parseChoice at the first delimiter into a choice key
 * and an extra value, then matched against the choice list.
 */
package de.rendavia.mticket.view.viewtypes;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;

import de.rendavia.mobileservice.core.model.ChoiceDto;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.helper.RegexFormatter;
import de.rendavia.mticket.helper.StringUtils;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItem;
import de.rendavia.mticket.view.validator.RequiredValidator;
import de.rendavia.mticket.view.viewtypes.content.Choice;
import de.rentero.mobile.android.R;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * this viewtype encapsulate all content from this field in a List<Choice>
 * each item in this list build the selectable items in the dialog
 */
public class ViewTypeDialogSingleChoice extends ViewTypeAlertDialog {

    private static final String TAG = "ViewTypeDialogSingleChoice";
    private static final String TAG_CHOICE_KEY = ViewTypeDialogSingleChoice.class.getName() + ".TAG_CHOCIE_KEY";
    /**
     * Separates the choice key from the extra-field value, as in "A|123".
     */
    private static final String DELIMETER = "|";

    private Choice mSelectedChoice;
    private EditText mField2Input;
    private TextView mField2Error;
    private List<Choice> mChoices;

    public ViewTypeDialogSingleChoice(LayoutFieldManager layoutFieldManager, String iconIdentifier) {
        super(layoutFieldManager, iconIdentifier);
        addChoosenValidator();
    }

    @Override
    protected EosUiViewHolderListItem onCreateView(LayoutInflater inflater, BaseLayoutField model) {
        EosUiViewHolderListItem statelessHolder = super.onCreateView(inflater, model);

        /* add default icon  */
        switch (iconIdentifier) {
            case "salutation":
                statelessHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_person);
                break;
            case "city":
                statelessHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_city);
                break;
            case "country":
                statelessHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_special_earth);
                break;
            default:
                statelessHolder.setIconLeftDrawable(R.drawable.eos_ui_ic_more);
                break;

        }
        return statelessHolder;
    }

    private void addChoosenValidator() {
        // A negative index means the field has no RequiredValidator and nothing changes. Otherwise
        // the validator's message is replaced with the generic required-field text, but only when
        // StringUtils.isGraphic rejects the existing message.
        int i = getValidators().getValidatorIndexByClass(RequiredValidator.class);
        if (i >= 0) {
            RequiredValidator requiredValidator = (RequiredValidator) getValidators().get(i);
            if (!StringUtils.isGraphic(requiredValidator.getErrorMessage())) {
                requiredValidator.setErrorMessage(getContext().getString(R.string.eos_ms_field_required));
            }
        }
    }

    public List<Choice> getChoices() {
        if (mChoices == null) {
            mChoices = createChoices();
        }
        return mChoices;
    }

    @Override
    protected void updateView(EosUiViewHolder holder, String value, int updateId) {
        // With update id 1, a stored key is shown as the choice's display value. A value that
        // matches no key is passed on unchanged, as is any value under other update ids.
        Choice choice = getChoiceByKey(value);
        if (choice != null && updateId == 1) {
            value = choice.getValue();
        }
        super.updateView(holder, value, updateId);
    }

    protected List<Choice> createChoices() {
        List<ChoiceDto> content = getLayoutFieldManager().getModel().getContent().getChoices();
        if (content == null) {
            content = Collections.emptyList();
        }
        mChoices = Choice.fromChoiceDtoList(content);
        return mChoices;
    }

    /**
     * Gets the Choice entry for the given Key
     *
     * @param key The key to search for
     * @return The Choice object corresponding to given key
     */
    public Choice getChoiceByKey(String key) {
        if (key == null) {
            return null;
        }

        /* Check preselected */
        if (mSelectedChoice != null && mSelectedChoice.getKey().equals(key)) {
            return mSelectedChoice;
        }

        /* Check in list */
        for (Choice choice : getChoices()) {
            String choiceKey = choice.getKey();
            String searchKey = key;
            if (choiceKey.equals(searchKey)) {
                return choice;
            }
        }

        return null;
    }

    private Choice getChoiceByValue(String value) {
        if (value == null) {
            return null;
        }

        /* Check preselected */
        if (mSelectedChoice != null && mSelectedChoice.getValue().equals(value)) {
            return mSelectedChoice;
        }

        /* Check in list */
        for (Choice choice : getChoices()) {
            if (choice.getValue().equals(value)) {
                return choice;
            }
        }

        return null;
    }

    @Override
    public void putJsonValue(JsonObject request, boolean skipRemoteValidation, boolean forFavourites) {
        Choice choice = getSelectedChoice();
        // Nothing is written when no choice is selected. The two flags are not used.
        if (choice != null) {
            String keyForJson = choice.toValueString();
            addPropertyToRequestBlock(request, keyForJson);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // The delete button, which only optional fields have, clears the selection and closes
            // the dialog.
            case DialogInterface.BUTTON_NEGATIVE:
                setValueChoice(null);
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                // cancel was clicked
                break;
            default:
                // Any other which value is an item index into getChoices(). That is the same list
                // buildDialog turned into entries, so both must read the same list.
                if (which >= 0 && which < getChoices().size()) {
                    resetError();
                    Choice choice = getChoices().get(which);
                    // A choice with an extra field is selected only when the second dialog is
                    // confirmed. A plain choice is set only when it is not already the selected
                    // object, so picking the current choice again does nothing.
                    if (choice != null && choice.hasField()) {
                        showField2Dialog(choice);
                    } else if (choice != mSelectedChoice) {
                        setValueChoice(choice);
                    }
                }
        }
    }

    protected void showField2Dialog(final Choice choice) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setTitle(choice.getField().getLabel());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The parent view is passed so the inflated layout gets matching layout params. The layout
        // is not attached to it.
        LinearLayout dialogView = (LinearLayout) inflater.inflate(
                R.layout.eos_ms_field2_dialog,
                getLayoutFieldManager().getParentView(),
                false);

        String hint = choice.getField().getHint();
        if (hint != null && hint.length() > 0) {
            TextView hintView = dialogView.findViewById(R.id.field2_hint);
            hintView.setText(choice.getField().getHint());
            hintView.setVisibility(View.VISIBLE);
        }

        mField2Input = dialogView.findViewById(R.id.field2_input);
        mField2Input.setText(choice.getSelectedFieldValue());

        mField2Error = dialogView.findViewById(R.id.field2_error);

        builder.setView(dialogView);

        DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
            String selectedValue = mField2Input.getText().toString();

            // A length of 0 means no limit. With length 5, the input "123456" shows the too-long
            // error. Each failed check returns early, which leaves the dialog open and the choice
            // unchanged.
            if (choice.getField().getLength() != 0 && selectedValue.length() > choice.getField().getLength()) {
                mField2Error.setText(R.string.eos_ms_field2_too_long);
                return;
            }

            // The pattern string is converted by RegexFormatter.createPatternFromPHP and must
            // match the whole input, not just part of it.
            if (choice.getField().getPattern() != null && choice.getField().getPattern().length() > 0
                    && !RegexFormatter.createPatternFromPHP(choice.getField().getPattern()).matcher(selectedValue).matches()) {
                mField2Error.setText(R.string.eos_ms_field2_no_regex_match);
                return;
            }
            choice.setSelectedFieldValue(selectedValue);

            setValueChoice(choice);
            dialog.dismiss();
        };
        builder.setPositiveButton(R.string.eos_ms_dialog_set, onClickListener);

        DialogInterface.OnClickListener negativeClickListener = (dialog, which) -> dialog.dismiss();
        builder.setNegativeButton(R.string.eos_ms_dialog_cancel, negativeClickListener);
        AlertDialog dialog = builder.create();
        dialog.show();

        // Show keyboard
        EosViewUtils.setKeyboardFocusAndCursorToEnd(mField2Input);

        // getButton only returns the button once the dialog is shown. Its click handling is
        // replaced with a delegate built from the same listener. The default button handling would
        // close the dialog even after a failed check, so it must not run.
        ViewTypeDialog.DialogOnClickDelegate dialogOnClickDelegate = new ViewTypeDialog.DialogOnClickDelegate(dialog, onClickListener, DialogInterface.BUTTON_POSITIVE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(dialogOnClickDelegate);
    }

    @Override
    public AlertDialog.Builder buildDialog(AlertDialog.Builder dialogBuilder) {
        /* add clear selection button only for non mandatory field */
        if (!this.getLayoutFieldManager().isRequired()) {
            // Delete and cancel buttons exist only for optional fields, so a required field cannot
            // be cleared from this dialog. Both buttons report to onClick.
            dialogBuilder.setNegativeButton(getResources().getString(R.string.eos_ms_dialog_delete), this);
            dialogBuilder.setNeutralButton(getResources().getString(R.string.eos_ms_dialog_cancel), this);
        }

        List<Choice> rawChoices = getChoices();
        int size = rawChoices.size();

        // Entries hold display values in list order, so the dialog's item index maps straight back
        // to getChoices().get(index).
        String[] entries = new String[size];
        for (int i = 0; i < size; ++i) {
            entries[i] = rawChoices.get(i).getValue();
        }

        dialogBuilder.setItems(entries, this);
        return dialogBuilder;
    }

    @Override
    public void forceSetValue(String value) {
        super.forceSetValue(value);
        this.setChoiceByKeyString(value);
    }

    private void setChoiceByKeyString(String key) {
        if (key == null) {
            this.setSelectedChoice((Choice) null);
        } else {
            // For example, "A|123" looks up key A. If it is found, 123 is copied onto that choice
            // object as its extra value.
            Choice c = parseChoice(key);
            Choice choice = getChoiceByKey(c.getKey());
            if (choice != null) {
                choice.setSelectedFieldValue(c.getSelectedFieldValue());
            } else if (!key.contains("|")) {
                choice = getChoiceByValue(key);
            }

            if (choice == null) {
                LogCat.w("ViewTypeDialogSingleChoice", "setChoiceByKeyString: No choice found! choice=" + choice + " keyString=" + key);
            }

            // When nothing matched, the selection is cleared to null.
            this.setSelectedChoice(choice);
        }
    }

    public void setValueChoice(Choice choice) {
        if (choice == null) {
            // Clearing goes through the superclass forceSetValue, so this class's override and its
            // key parsing are skipped.
            super.forceSetValue(null);
        } else {
            // A selection is stored as its value string through the superclass setValue, which
            // bypasses the key check in this class's setValue.
            super.setValue(choice.toValueString());
        }
        setSelectedChoice(choice);
    }

    @Override
    public void setValue(String key) {
        // A string whose key part names no known choice is ignored and leaves the current
        // selection as it is.
        if (isValidChoice(key)) {
            forceSetValue(key);
        }
    }

    private boolean isValidChoice(String key) {
        String keyString = parseChoice(key).getKey();
        if (getChoiceByKey(keyString) == null) {
            return false;
        }
        return true;
    }

    /**
     * @param key should look like keyChoice|keyField2
     * @return key = keyChoice, key2 = keyField2
     */
    private static Choice parseChoice(String key) {
        String key2 = null;
        // Only the first delimiter splits. "A|x|y" gives key "A" and extra value "x|y", while "A"
        // gives key "A" and a null extra value.
        int cutPosition = key.indexOf(DELIMETER);
        if (cutPosition >= 0) {
            key2 = key.substring(cutPosition + 1);
            key = key.substring(0, cutPosition);
        }
        Choice choice = new Choice(key, null);
        choice.setSelectedFieldValue(key2);

        return choice;
    }

    @Override
    public void fillSummary(Map<String, String> list, boolean forFavourites) {
        if (getSelectedChoice() != null) {
            // Nothing is added without a selection. For favourites, the entry is added only when
            // saveToFavorites allows it.
            if (!forFavourites || saveToFavorites()) {
                list.put(getSummaryKey(), getSummaryValue());
            }
        }
    }

    @Override
    protected String getSummaryValue() {
        if (getSelectedChoice() != null) {
            return getSelectedChoice().toUserString();
        }
        return null;
    }

    @Override
    public String getValue() {
        // Derived from the selection rather than from the string the superclass stored, so a
        // string that matched no choice reads as null.
        return mSelectedChoice != null ? mSelectedChoice.toValueString() : null;
    }

    @Override
    public String getDialogResult() {
        return getValue();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
        if (getSelectedChoice() != null) {
            String key = getSelectedChoice().getKey();
            outState.putString(getStateTag(ViewTypeDialogSingleChoice.class, TAG_CHOICE_KEY), key);
        }
    }

    @Override
    public void restoreInstanceState(Bundle inState) {
        super.restoreInstanceState(inState);
        String key = inState.getString(getStateTag(ViewTypeDialogSingleChoice.class, TAG_CHOICE_KEY));
        if (key != null) {
            Choice choice = getChoiceByKey(key);
            if (choice != null) {
                setSelectedChoice(choice);
                // A restored key that no longer names a choice is ignored. Otherwise the view
                // shows the choice's display value under update id 1.
                updateView(getViewHolder(), choice.getValue(), 1);
            }
        }
    }

    public Choice getSelectedChoice() {
        return mSelectedChoice;
    }

    public void setSelectedChoice(Choice choice) {
        mSelectedChoice = choice;
    }

}
