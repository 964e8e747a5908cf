/*
 * Chooses the view for a credit-amount field once, inside the FieldType base constructor, and
 * decides by the field name alone.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeCreditAmount;
import de.rendavia.mticket.view.viewtypes.ViewTypeNothing;

public class FieldTypeCreditAmount extends FieldType {

    private static final String TAG = "FieldTypeCreditAmount";
    private static final String TYPE_CREDIT_AMOUNT = "credit_amount";

    public FieldTypeCreditAmount(LayoutFieldManager view) {
        super(view);
    }

    @Override
    public ViewType createViewType(BaseLayoutField mainModel) {
        // The field's name decides here, not its content type. Because equals is called on the
        // constant, a null name goes to ViewTypeNothing instead of throwing.
        if (TYPE_CREDIT_AMOUNT.equals(mainModel.getName())) {
            return new ViewTypeCreditAmount(getFieldView());
        } else {
            return new ViewTypeNothing(getFieldView());
        }
    }
}
