/*
 * List row with a number stepper whose bounds and default come from the product's layout.
 * createView builds the row, sets its range and start value and attaches a StepperChangeListener.
 * Taps on the row itself are ignored, and the value is written to JSON as a string.
 */
package app.product.ui;

import android.view.LayoutInflater;

import app.field.FieldHandle;
import app.stepper.StepperChangeListener;
import com.google.gson.JsonObject;
import de.rendavia.mticket.model.product.BaseLayoutField;
import eos.uptrade.ui_components.EosUiListItem;
import ui.row.NumberStepperRow;
import ui.row.RowView;

public final class NumberStepperField extends BaseField {

    private NumberStepperRow stepperRow;

    /**
     * Lower bound from the layout, or 0 when the layout gives none. It is also the fallback
     * default value, so that default is 0 until createView has run.
     */
    private int minValue;

    private int maxValue;

    public NumberStepperField(FieldHandle fieldHandle) {
        super(fieldHandle);
    }

    @Override
    protected final RowView createView(LayoutInflater layoutInflater, BaseLayoutField baseLayoutField) {
        EosUiListItem eosUiListItem = new EosUiListItem(getContext(), null, 2130969259);
        NumberStepperRow numberStepperRow = new NumberStepperRow(eosUiListItem);
        this.stepperRow = numberStepperRow;
        // With neither bound in the layout both are 0, leaving a single value; with minimum 1 and
        // maximum 5 the row starts at 1.
        this.minValue = getProduct().parseLayout().getMinValue() != null ? getProduct().parseLayout().getMinValue().intValue() : 0;
        this.maxValue = getProduct().parseLayout().getMaxValue() != null ? getProduct().parseLayout().getMaxValue().intValue() : 0;
        this.stepperRow.setLeftText(baseLayoutField.getLabel());
        this.stepperRow.setMinValue(this.minValue);
        this.stepperRow.setMaxValue(this.maxValue);
        this.stepperRow.setValue(this.minValue);
        // Stepper changes are reported through a StepperChangeListener bound to this field.
        eosUiListItem.setNumberStepperListener(new StepperChangeListener(this));
        return this.stepperRow;
    }

    /**
     * Row taps are ignored.
     */
    @Override
    protected final void handleClick(RowView rowView) {
    }

    @Override
    protected final void updateViewState(RowView rowView, String value, int state) {
        super.updateViewState(rowView, value, state);
        rowView.setLeftText(getProduct().getLabel());
        // State 1 also shows the value as right-hand text; other states leave the right text as
        // the superclass set it.
        if (state == 1) {
            rowView.setRightText(value);
        }
    }

    @Override
    protected final String getDefaultValue() {
        // Uses the layout's default when present; otherwise the minimum as a string, for example
        // '1' for a minimum of 1.
        String preset = getProduct().parseLayout().getDefaultValue();
        if (preset != null) {
            return preset;
        }
        return String.valueOf(this.minValue);
    }

    @Override
    public final void writeToJson(JsonObject objectNode, boolean firstFlag, boolean secondFlag) {
        putStringValue(objectNode, getValue());
    }
}
