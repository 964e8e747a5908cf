/*
 * Gives a field no visible representation. createViewType ignores the model and always returns
 * ViewTypeNothing, the same fallback the other field types use for unrecognized input.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeNothing;

public class FieldTypeNothing extends FieldType {

    public FieldTypeNothing(LayoutFieldManager view) {
        super(view);
    }

    @Override
    public ViewType createViewType(BaseLayoutField mainModel) {
        return new ViewTypeNothing(getFieldView());
    }

}
