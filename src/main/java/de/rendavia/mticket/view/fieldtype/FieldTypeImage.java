/*
 * Gives every field a ViewTypeImage regardless of the model, chosen once while the FieldType base
 * constructor runs.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeImage;

/**
 * FieldType to use {@link ViewTypeImage}
 */
public class FieldTypeImage extends FieldType {

    /**
     * @param view Fieldview
     */
    public FieldTypeImage(LayoutFieldManager view) {
        super(view);
    }

    @Override
    public ViewType createViewType(BaseLayoutField mainModel) {
        // The model is ignored, so even a null model yields an image view.
        return new ViewTypeImage(getFieldView());
    }

}
