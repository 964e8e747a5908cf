package viewtype;

import app.field.FieldHandle;
import app.product.ui.BaseField;
import app.product.ui.EmptyFragment;
import de.rendavia.mticket.model.product.BaseLayoutField;

/**
 * The wrapper for layout and model fields.
 */
public final class FallbackFieldType extends FieldViewType
{
    /**
     * Constructor with the specified model field.
     *
     * @param fieldModel the field model.
     */
    public FallbackFieldType(FieldHandle fieldModel)
    {
        super(fieldModel);
    }

    @Override
    public BaseField createViewType(BaseLayoutField field)
    {
        return new EmptyFragment(getFieldModel());
    }
}
