/*
 * Picks the sub-product view from the content's selection mode, once, inside the FieldType base
 * constructor. The mode single gives a choice view keyed by the field name, and multiple gives
 * ViewTypeMultipleSubProduct.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeMultipleSubProduct;
import de.rendavia.mticket.view.viewtypes.ViewTypeNothing;
import de.rendavia.mticket.view.viewtypes.choice.ViewTypeChoiceSubProduct;

public class FieldTypeSubProduct extends FieldType {

    private static final String TAG = "FieldTypeSubProduct";

    public FieldTypeSubProduct(LayoutFieldManager view) {
        super(view);
    }

    @Override
    public ViewType createViewType(BaseLayoutField mainModel) {
        // The content must be present; only its selection mode may be null.
        String selectionMode = mainModel.getContent().getSelectionMode();
        // The mode must match exactly. A null, differently cased or unknown value, such as
        // "Single", is logged and renders nothing.
        if ("single".equals(selectionMode)) {
            return new ViewTypeChoiceSubProduct(getFieldView(), mainModel.getName());
        } else if ("multiple".equals(selectionMode)) {
            return new ViewTypeMultipleSubProduct(getFieldView());
        } else {
            LogCat.e(TAG, "createViewType: invalid view type: " + selectionMode);
            return new ViewTypeNothing(getFieldView());
        }

    }

}
