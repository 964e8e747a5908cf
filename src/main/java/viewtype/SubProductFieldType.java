/*
 * Selects a sub-product view from the layout's sub-product view type rather than from the field
 * type. "single" gives a choice view that also receives the field name, and "multiple" gives a
 * ProductFragment.
 */
package viewtype;

import app.field.FieldHandle;
import app.product.ui.BaseField;
import app.product.ui.EmptyFragment;
import app.product.ui.ProductFragment;
import choice.ViewTypeChoiceSubProduct;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseLayoutField;

/**
 * The wrapper for layout and model fields of sub-products.
 */
public final class SubProductFieldType extends FieldViewType
{
    /**
     * The logging tag.
     */
    private static final String TAG = "FieldTypeSubProduct";

    /**
     * Constructor with the specified model field.
     *
     * @param fieldModel the field model.
     */
    public SubProductFieldType(FieldHandle fieldModel)
    {
        super(fieldModel);
    }

    @Override
    public BaseField createViewType(BaseLayoutField field)
    {
        // The constants are the receivers of equals, so a null view type matches neither and is
        // logged as "invalid view type: null" before the EmptyFragment is returned.
        String viewType = field.parseLayout().getSubProductViewType();
        if ("single".equals(viewType))
        {
            return new ViewTypeChoiceSubProduct(getFieldModel(), field.getName());
        }
        else if ("multiple".equals(viewType))
        {
            return new ProductFragment(getFieldModel());
        }
        else
        {
            Logger.logError(TAG, "createViewType: invalid view type: " + viewType);
            return new EmptyFragment(getFieldModel());
        }
    }
}
