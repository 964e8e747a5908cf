/*
 * Shows a numeric stepper field whose bounds come from the model content, and stores each stepper
 * change as the field value in decimal string form. onCreateView is where the bounds are read, so
 * until it has run mMinValue is still 0, and getDefaultValue would return "0" for a required
 * field.
 */
package de.rendavia.mticket.view.viewtypes;

import android.view.LayoutInflater;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolderListItemNumberStepper;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiListItem;

public class ViewTypeDialogQuantity extends ViewType {

    private int mMinValue;
    private int mMaxValue;
    private EosUiViewHolderListItemNumberStepper mHolder;

    public ViewTypeDialogQuantity(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager);
    }

    @Override
    protected EosUiViewHolder onCreateView(LayoutInflater inflater, BaseLayoutField model) {
        EosUiListItem rootView = new EosUiListItem(getContext(), null, R.attr.eosUiListItemIconStepperStyle);

        mHolder = new EosUiViewHolderListItemNumberStepper(rootView);

        // A missing min becomes 0; a missing max leaves the count without an upper bound.
        mMinValue = getModel().getContent().getMin() != null ? getModel().getContent().getMin().intValue() : 0;
        mMaxValue = getModel().getContent().getMax() != null ? getModel().getContent().getMax().intValue() : Integer.MAX_VALUE;

        // --- prepare views
        mHolder.setHeadlineText(model.getLabel());
        mHolder.setStepperMinValue(mMinValue);
        mHolder.setStepperMaxValue(mMaxValue);
        // The stepper starts at the minimum. For example, content with min 2 and max 9 starts at
        // 2.
        mHolder.setValueInt(mMinValue);
        // Each stepper step stores the new count as a string through setValue with the flag false.
        // Stepping from 2 to 3 stores "3".
        rootView.setNumberStepperListener(currentValue -> setValue(String.valueOf(currentValue), false));

        return mHolder;
    }

    @Override
    protected void updateView(EosUiViewHolder holder, String value, int updateId) {
        super.updateView(holder, value, updateId);

        holder.setHeadlineText(getModel().getLabel());
        // Only update id 1 pushes the value text into the stepper. Other ids just refresh the
        // headline.
        if (updateId == 1) {
            holder.setValueText(value);
        }
    }

    @Override
    public void putJsonValue(JsonObject request, boolean skipRemoteValidation,
                             boolean forFavourites) {
        // The current value string is added whatever the validation and favourites flags say.
        addPropertyToRequestBlock(request, getValue());

    }

    @Override
    protected void onViewClick(EosUiViewHolder v) {
    }

    @Override
    protected String getDefaultValue() {
        // A required field defaults to its minimum as a string, so min 1 gives "1". An optional
        // field falls back to the superclass default.
        if (getLayoutFieldManager().isRequired()) {
            return String.valueOf(mMinValue);
        }

        return super.getDefaultValue();
    }

}
