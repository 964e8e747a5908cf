/*
 * Text field variant for numbers: it keeps the inherited text view building and only replaces the
 * input type step, so the keyboard offers digits and its next button is handled by this view type.
 */
package de.rendavia.mticket.view.viewtypes;

import android.text.InputType;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;

public class ViewTypeNumber extends ViewTypeText {

    public ViewTypeNumber(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager);
    }

    @Override
    protected void setInputType(final EosUiViewHolder viewHolder, BaseLayoutField field) {
        viewHolder.setInputType(InputType.TYPE_CLASS_NUMBER);
        viewHolder.setupKeyboardNextButton(this);
    }
}
