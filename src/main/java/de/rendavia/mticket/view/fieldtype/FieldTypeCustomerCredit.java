/*
 * Chooses the view for a customer-credit field once, inside the FieldType base constructor. It
 * decides by the content's type rather than by the field name, and only customer_credit yields
 * ViewTypeCustomerCredit.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeCustomerCredit;
import de.rendavia.mticket.view.viewtypes.ViewTypeNothing;

public class FieldTypeCustomerCredit extends FieldType {

    private static final String TAG = "FieldTypeCustomerCredit";
    private static final String TYPE_CUSTOMER_CREDIT = "customer_credit";

    public FieldTypeCustomerCredit(LayoutFieldManager view) {
        super(view);
    }

    @Override
    public ViewType createViewType(BaseLayoutField mainModel) {
        String type;
        // A missing type is logged as an error and replaced. The comparison below then needs no
        // null check, and that field ends in ViewTypeNothing.
        if (mainModel.getContent().getType() != null) {
            type = mainModel.getContent().getType();
        } else {
            LogCat.e(TAG, "Content does not contain required key \"type\"");
            type = "";
        }
        if (TYPE_CUSTOMER_CREDIT.equals(type)) {
            return new ViewTypeCustomerCredit(getFieldView());
        } else {
            return new ViewTypeNothing(getFieldView());
        }
    }
}
