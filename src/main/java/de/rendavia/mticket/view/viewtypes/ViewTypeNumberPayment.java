/*
 * Text field variant for payment numbers: only the input type step is overridden, which sets the
 * digit keyboard and hands the keyboard's next button to this view type.
 */
package de.rendavia.mticket.view.viewtypes;

import android.text.InputType;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.eos.ui.viewholder.EosUiViewHolder;

public class ViewTypeNumberPayment extends ViewTypeText {

    public ViewTypeNumberPayment(LayoutFieldManager layoutFieldManager) {
        super(layoutFieldManager);
    }

    @Override
    protected void setInputType(final EosUiViewHolder viewHolder, BaseLayoutField field) {
        viewHolder.setInputType(InputType.TYPE_CLASS_NUMBER);

        viewHolder.setupKeyboardNextButton(this);
    }
}
