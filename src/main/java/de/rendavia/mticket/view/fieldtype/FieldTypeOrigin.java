/*
 * Resolves the origin field to ViewTypeOrigin after two guards. Each guard logs an error and falls
 * back to ViewTypeNothing.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeNothing;
import de.rendavia.mticket.view.viewtypes.ViewTypeOrigin;

/**
 * Show a text to the user that shows the originator of a product, which is
 * currently booked.
 */
public class FieldTypeOrigin extends FieldType {

    private static final String NAME_ORIGIN = "origin";

    private static final String TAG = "FieldTypeOrigin";

    public FieldTypeOrigin(LayoutFieldManager view) {
        super(view);
    }

    @Override
    public ViewType createViewType(BaseLayoutField mainModel) {
        // A null result from LayoutFieldManager.getModel() reaches this method unchanged from the
        // base constructor, and it is logged here instead of throwing.
        if (mainModel == null) {
            LogCat.e(TAG, "createViewType model = null");
            return new ViewTypeNothing(getFieldView());
        }

        // Only the exact name origin is accepted. For example, a field named destination that is
        // given this type logs the unknown name and renders nothing.
        if (!NAME_ORIGIN.equals(mainModel.getName())) {
            LogCat.e(TAG, "createViewType unkown name \""
                    + mainModel.getName() + "\" for type \"" + NAME_ORIGIN + "\"");
            return new ViewTypeNothing(getFieldView());
        }

        return new ViewTypeOrigin(getFieldView());
    }

}
