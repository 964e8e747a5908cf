/*
 * Accepts only a layout field named "origin" and gives it a SavedValueFragment. A null field or
 * any other name is logged under the class tag and gets an EmptyFragment.
 */
package viewtype;

import app.field.FieldHandle;
import app.product.ui.BaseField;
import app.product.ui.EmptyFragment;
import app.product.ui.SavedValueFragment;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseLayoutField;

/**
 * The wrapper for layout and model fields of origins.
 */
public final class OriginFieldType extends FieldViewType
{
    /**
     * The logging tag.
     */
    private static final String TAG = "FieldTypeOrigin";

    /**
     * Constructor with the specified model field.
     *
     * @param fieldModel the field model.
     */
    public OriginFieldType(FieldHandle fieldModel)
    {
        super(fieldModel);
    }

    @Override
    public BaseField createViewType(BaseLayoutField field)
    {
        // The field is the layout field taken from the handle in the FieldViewType constructor. A
        // null field is caught here because getName below would otherwise throw.
        if (field == null)
        {
            Logger.logError(TAG, "createViewType model = null");
            return new EmptyFragment(getFieldModel());
        }
        if ("origin".equals(field.getName()))
        {
            return new SavedValueFragment(getFieldModel());
        }
        else
        {
            // The message names the unexpected field, so a field wrongly given this type can be
            // traced in the log. For example, a field named "via" is reported here and rendered
            // empty.
            Logger.logError(TAG,
                    "createViewType unkown name \"" + field.getName() + "\" for type \"" + "origin" + "\"");
            return new EmptyFragment(getFieldModel());
        }
    }
}
