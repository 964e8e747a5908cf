/*
 * Single-choice field that loads options from the product layout's choices, lists their labels in
 * an alert dialog and keeps the chosen option as its state. The selected option drives getValue
 * (its id), getStoredValue, JSON output, collected values and saved state (its key). Options
 * flagged as needing input open a second dialog, whose text validateAndSave checks before the
 * option is selected. Incoming value strings may take the form "key|text", split by parseOption.
 * Options load on first use through getOptions, which subclasses can override to filter.
 */
package app.product.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.content.model.ChoiceDto;
import app.field.FieldHandle;
import de.rendavia.mticket.helper.EosViewUtils;
import app.validation.NotValidator;
import app.validation.Validator;
import app.text.StringUtils;
import androidx.appcompat.app.AlertDialog;
import ui.row.ListItemRow;
import ui.row.RowView;
import ui.support.ViewUtils;
import app.option.SelectOption;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.model.product.BaseLayoutField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

public class OptionSelectItem extends DialogField {

    /**
     * Suffix for the saved-state bundle entry; buildStorageKey combines it with the class so
     * saveState and restoreState use the same key.
     */
    private static final String TAG_KEY = OptionSelectItem.class.getName() + ".TAG_CHOCIE_KEY";

    /**
     * Null until getOptions first runs; loadOptions also assigns it.
     */
    private List<SelectOption> options;
    /**
     * Null means nothing is chosen; getValue, getStoredValue, writeToJson and collectValues then
     * yield nothing.
     */
    private SelectOption selectedOption;

    /**
     * Set each time onClick builds the text-input dialog; validateAndSave reads both, so it may
     * run only after that dialog exists.
     */
    private EditText inputField;
    private TextView errorView;

    public
    OptionSelectItem(final FieldHandle blockHost, final String type) {
        super(blockHost, type);
        // When a NotValidator is present without a field name, gives it the required-value message
        // so its error has text.
        final int idx = this.getValidators().findNotValidatorIndex();
        if (idx >= 0) {
            final Validator nv = (NotValidator) getValidators().get(idx);
            if (!StringUtils.hasText(nv.getFieldName())) {
                nv.setFieldName(
                        getContext3().getString(R.string.value_is_required)
                );
            }
        }
    }

    /**
     * Checks the dialog text before committing it. A nonzero max length is a limit, e.g. max 5
     * with "abcdef" (6 chars) shows input_length_exceeded. A nonempty pattern, compiled by
     * compilePhpRegex, must match the whole text. On either failure the error view shows the
     * message and the dialog stays open; on success the text is stored on the option, the option
     * is selected and the dialog is dismissed.
     */
    public static
    void
    validateAndSave(final OptionSelectItem item, final SelectOption option, final DialogInterface dialog) {
        final String txt = item.inputField.getText().toString();

        int length = option.getInputConfig().getMaxLength();
        if (length != 0 && txt.length() > length) {
            item.errorView.setText(R.string.input_length_exceeded);
            return;
        }

        String pattern = option.getInputConfig().getPattern();
        if ((pattern != null) && pattern.length() > 0) {
            final Pattern p = ViewUtils.compilePhpRegex(pattern);
            if (!p.matcher(txt).matches()) {
                item.errorView.setText(R.string.input_invalid);
                return;
            }
        }

        option.setInputText(txt);
        item.setSelectedOption(option);
        dialog.dismiss();
    }

    /**
     * Splits at the first "|": "A|x|y" gives key "A" and input text "x|y". With no bar the whole
     * string is the key and the text is null. The option gets no label.
     */
    private static SelectOption parseOption(final String input) {
        final String text;
        final String key;
        final int sep = input.indexOf("|");
        if (sep >= 0) {
            key = input.substring(0, sep);
            text = input.substring(sep + 1);
        } else {
            key = input;
            text = null;
        }

        final SelectOption option = new SelectOption(key, null);
        option.setInputText(text);

        return option;
    }

    @Override
    protected ListItemRow
    createView(final LayoutInflater inflater, final BaseLayoutField product) {
        final ListItemRow item = super.createView(inflater, product);
        // The icon depends on the field key; any other key gets the person icon.
        switch (fieldKey) {
            case "salutation":
                item.setLeftIconRes(R.drawable.ic_list_row_title);
                break;
            case "country":
                item.setLeftIconRes(R.drawable.ic_list_row_location);
                break;
            case "city":
                item.setLeftIconRes(R.drawable.ic_list_row_city);
                break;
            default:
                item.setLeftIconRes(R.drawable.ic_list_person);
                break;
        }

        return item;
    }

    @Override
    protected final String
    getStoredValue() {
        return this.selectedOption != null ? this.selectedOption.getStoredValue() : null;
    }

    @Override
    public final String
    getValue() {
        return this.selectedOption != null ? this.selectedOption.getId() : null;
    }

    @Override
    public final androidx.appcompat.app.AlertDialog.Builder
    createDialogBuilder(final AlertDialog.Builder builder) {
        // Optional fields get two extra buttons that route to onClick: the negative one, labelled
        // ok, clears the selection, and the neutral one, labelled cancel, changes nothing.
        if (!getBlock().isMandatory()) {
            builder.setNegativeButton(getResources2().getString(R.string.ok), this);
            builder.setNeutralButton(getResources2().getString(R.string.cancel), this);
        }
        // Labels follow getOptions order, so the index onClick receives maps straight back to
        // getOptions().get(which).
        final List<SelectOption> reducedList = getOptions();

        final String[] items = new String[reducedList.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = reducedList.get(i).getLabel();
        }
        builder.setItems(items, this);
        return builder;
    }

    protected ArrayList loadOptions() {
        // A null choice list yields an empty option list.
        final List<ChoiceDto> choices = getBlock().getProduct().parseLayout().getChoices();
        final List<ChoiceDto> choicesout = (choices == null) ? Collections.emptyList() : choices;

        final ArrayList<SelectOption> array = new ArrayList<>();

        for (ChoiceDto choiceDto: choicesout) {
            // Each ChoiceDto is converted by serialising it to JSON and parsing that as a
            // SelectOption, so fields carry over by matching JSON names.
            final String json = GsonFactory.getGson().toJson(choiceDto);
            SelectOption option = GsonFactory.getGson().fromJson(json, SelectOption.class);
            array.add(option);
        }

        this.options = array;

        return array;
    }

    public final SelectOption
    findOptionByKey(final String key) {
        // The selected option is checked first, so it is found even when a subclass filters it out
        // of getOptions. Otherwise a linear search runs, giving null when no key matches.
        if (key == null) {
            return null;
        }

        if (this.selectedOption != null && this.selectedOption.getKey().equals(key)) {
            return this.selectedOption;
        }

        final List<SelectOption> reducedList = getOptions();

        for (SelectOption opt: reducedList) {
            if (opt.getKey().equals(key)) {
                return opt;
            }
        }

        return null;
    }

    public List<SelectOption>
    getOptions() {
        if (this.options == null) {
            this.options = loadOptions();
        }

        return this.options;
    }

    public final SelectOption
    getSelectedOption() {
        return this.selectedOption;
    }

    public void
    setSelectedOption(final SelectOption option) {
        // Selects through the base value methods first and assigns the field last, so the previous
        // option is still selected during updateValue or setValueWithValidation.
        if (option == null) {
            updateValue(null, true);
        } else {
            setValueWithValidation(option.getId(), true);
        }
        this.selectedOption = option;
    }

    @Override
    public final void
    writeToJson(final com.google.gson.JsonObject target, final boolean filterPushOnly, final boolean forServer) {
        // Writes nothing when no option is chosen.
        if (this.selectedOption != null) {
            putStringValue(target, this.selectedOption.getId());
        }
    }

    @Override
    public final void
    restoreState(final Bundle state) {
        // Restores by key through findOptionByKey and sets the field directly, skipping
        // validation, then shows the label with update type 1. An unknown or absent key leaves the
        // selection as it is.
        final String key = buildStorageKey(OptionSelectItem.class, TAG_KEY);
        final String storedAttr = state.getString(key);
        if (storedAttr != null) {
            final SelectOption value = findOptionByKey(storedAttr);
            if (value != null) {
                this.selectedOption = value;
                updateViewState(getFieldView(), value.getLabel(), 1);
            }
        }
    }

    @Override
    public final void
    saveState(final Bundle target) {

        // Stores the key only when something is selected, so a later restore with no entry keeps
        // the current state.
        if (this.selectedOption != null) {
            target.putString(
                    buildStorageKey(OptionSelectItem.class, TAG_KEY),
                    this.selectedOption.getKey()
            );
        }

    }

    @Override
    public final void
    collectValues(final LinkedHashMap target) {
        if (this.selectedOption == null) {
            return;
        }
        // Puts the stored value under the property id only when an option is chosen and the field
        // is submittable.
        if (isSubmittable()) {
            target.put(getPropertyId(), getStoredValue());
        }
    }


    @Override
    public final void
    onClick(final DialogInterface dialog, final int which) {
        // Non-negative values are list indices; the button constants are negative.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                setSelectedOption(null);
                dialog.dismiss();
                break;
            default:
                // Indices outside the current option list are ignored.
                if ((which >= 0) && (which < getOptions().size())) {
                    // The value is cleared before either branch runs.
                    clearValue();

                    final SelectOption selection = getOptions().get(which);
                    // Options needing input open a dialog that is prefilled with the option's
                    // earlier input text and shows its hint only when it has one.
                    if (selection != null && selection.requiresInput()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext3());
                        builder.setTitle(selection.getInputConfig().getDialogTitle());

                        final LayoutInflater inflater = LayoutInflater.from(getContext3());
                        final ViewGroup container = getBlock().getContainer();
                        final LinearLayout content = (LinearLayout)
                                inflater.inflate(R.layout.view_manifest_text_input_dialog, container, false);

                        final String hint = selection.getInputConfig().getHint();
                        if (hint != null && hint.length() > 0) {
                            final TextView promptView = (TextView) content.findViewById(R.id.text);
                            promptView.setText(selection.getInputConfig().getHint());
                            promptView.setVisibility(View.VISIBLE);
                        }

                        this.inputField = (EditText) content.findViewById(R.id.input);
                        this.inputField.setText(selection.getInputText());

                        this.errorView = (TextView) content.findViewById(R.id.error_text);

                        builder.setView(content);

                        // The same listener backs the apply button and the button listener
                        // attached after show.
                        final DialogConfirmListener l = new DialogConfirmListener(this, selection);
                        builder.setPositiveButton(R.string.apply, l);
                        builder.setNegativeButton(R.string.cancel, new DismissClickListener());

                        final androidx.appcompat.app.AlertDialog dialog2 = builder.create();
                        dialog2.show();

                        EosViewUtils.setKeyboardFocus(this.inputField);

                        // getButton returns the positive button only once the dialog is shown, so
                        // its click listener is replaced after show(); from then on, clicks go to
                        // a ViewType.DialogButtonListener built from the dialog and l.
                        final ViewType.DialogButtonListener buttonListener;
                        buttonListener = new ViewType.DialogButtonListener(dialog2, l, -1);
                        dialog2.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(buttonListener);
                    } else if (selection != this.selectedOption) {
                        setSelectedOption(selection);
                    }
                }
        }
    }

    @Override
    public final void
    setValue(final String payload) {
        // The raw payload goes to updateValue before it is resolved.
        updateValue(payload, true);
        SelectOption find = null;

        if (payload == null) {
            this.selectedOption = null;
        } else {
            // Resolves by key first and copies the parsed input text onto the match; e.g.
            // "DE|Berlin" selects key DE with input text Berlin. A payload without a bar that
            // matches no key is tried as a label, selected option first. If nothing matches, the
            // selection becomes null.
            final SelectOption val = parseOption(payload);
            find = findOptionByKey(val.getKey());
            if (find != null) {
                find.setInputText(val.getInputText());
            } else if (!payload.contains("|")) {
                if (this.selectedOption != null && this.selectedOption.getLabel().equals(payload)) {
                    find = this.selectedOption;
                } else {
                    List<SelectOption> data = getOptions();
                    for (SelectOption el: data) {
                        if (el.getLabel().equals(payload)) {
                            find = el;
                            break;
                        }
                    }
                }
            }

            this.selectedOption = find;
        }
    }

    @Override
    public void
    setValueFromInput(final String payload) {
        // Payloads whose key matches no option are ignored instead of clearing the selection.
        final SelectOption option = parseOption(payload);
        if (findOptionByKey(option.getKey()) != null) {
            setValue(payload);
        }
    }

    @Override
    protected final void
    updateViewState(final RowView item, final String label, final int updateType) {
        String validation = label;
        // The label argument may be a key: with update type 1, a matching option's label is shown
        // instead, e.g. "DE" is shown as "Germany" when that is the option's label.
        final SelectOption val = findOptionByKey(validation);
        if (val != null && updateType == 1) {
            validation = val.getLabel();
        }

        super.updateViewState(item, validation, updateType);
    }

}
