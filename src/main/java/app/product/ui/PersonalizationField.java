/*
 * Ties a checkbox to the form fields of its block. While the box is ticked those fields are
 * hidden; unticking shows them and, when contact permission is granted, opens the alert dialog.
 * The form fields are found on the first visibility change and cached in linkedFields.
 * setValueFromInput maps its input to "true" or "false" before validating, and the field adds
 * nothing to collectValues.
 */
package app.product.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import app.field.FieldHandle;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.common.PermissionUtils;
import ui.row.RowView;
import viewtype.FormFieldType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

public final class PersonalizationField extends AlertDialogField implements Selectable {

    private final ArrayList<FieldHandle> linkedFields;
    private boolean fieldsShown;

    /**
     * @param context Context of the field
     */
    public PersonalizationField(FieldHandle context) {
        super(context, "personalization_property");
        // Assigned only after super returns, so nothing the base constructors call may reach
        // setFieldsVisibility.
        linkedFields = new ArrayList<>();
        fieldsShown = false;
    }

    @Override
    protected final void loadDefaultValue() {
        // Only ticks the box and skips setValueFromInput, so no validation or linked-field change
        // happens here.
        getCheckbox().setChecked(true);
    }

    @Override
    public final boolean isSelected() {
        // Selected means unticked.
        return !isChecked();
    }

    @Override
    public final void handleClick(RowView view) {
        super.handleClick(view);

        // Only an unticked box with contact permission goes on to open the dialog.
        if (isChecked() || !PermissionUtils.hasPermission(getContext3(), "android.permission.READ_CONTACTS")) {
            return;
        }
        getAlertDialog().show();

        final TextView contactError = (TextView) getAlertDialog().findViewById(2131427593);
        if (contactError != null) {
            if (hasErrors()) {
                contactError.setText(getValidatedValue());
                contactError.setVisibility(View.VISIBLE);
            } else {
                contactError.setVisibility(View.GONE);
            }
        } else {
            int logLevel = Logger.logLevel;
        }
    }

    @Override
    public final void onViewReady() {
        setFieldsVisibility(isChecked());
    }

    private void setFieldsVisibility(boolean visible) {
        // The argument is the ticked state, so true hides the linked fields and false shows them.
        final int visibility = visible ? View.GONE : View.VISIBLE;
        // Later calls reuse the cached list instead of scanning the block again.
        if (fieldsShown) {
            for (FieldHandle c : linkedFields) {
                c.getField().getFieldView().getView().setVisibility(visibility);
                c.getField().clearValue();
            }
        } else {
            fieldsShown = true;
            for (FieldHandle c : (ArrayList<FieldHandle>) getBlock().getBlockView().getFieldHandles()) {
                // Only FormFieldType handles are linked; other handles are left as they are.
                if (c.getViewType() instanceof FormFieldType) {
                    c.getField().getFieldView().getView().setVisibility(visibility);
                    c.getField().clearValue();
                    linkedFields.add(c);
                } else {
                    Objects.toString(c.getField());
                    int logLevel = Logger.logLevel;
                }
            }
        }
    }

    @Override
    public final void collectValues(LinkedHashMap<String, String> valueList) {
        // Override has no function here. just don't put.
    }

    @Override
    public final void onClick(DialogInterface d, int id) {
        switch (id) {
            // Only the negative button acts, handing the permission check to the host fragment.
            case DialogInterface.BUTTON_NEGATIVE:
                d.dismiss();
                getHost().checkContactPermission();
                break;
        }
    }

    @Override
    public final void setValueFromInput(String value) {
        // Example: "{}" hides the fields and stores "true", while any other text, such as "x",
        // shows them and stores "false".
        if (value.equals("true") || value.equals("false")) {
            setFieldsVisibility(Boolean.parseBoolean(value));
            setValueWithValidation(value, true);
        } else if (value.equals("{}")) {
            setFieldsVisibility(true);
            setValueWithValidation("true", true);
        } else {
            setFieldsVisibility(false);
            setValueWithValidation("false", true);
        }
    }

}
