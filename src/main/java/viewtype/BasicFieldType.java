package viewtype;

import app.field.FieldHandle;
import app.product.ui.BaseField;
import app.product.ui.ViewTypeCartProduct;
import de.rendavia.mticket.model.product.BaseLayoutField;

public final class BasicFieldType extends FieldViewType
{

    /**
     * Constructor with the specified model field.
     *
     * @param fieldModel the field model.
     */
    public BasicFieldType(FieldHandle fieldModel)
    {
        super(fieldModel);
    }


    @Override
    public BaseField createViewType(BaseLayoutField field)
    {
        return new ViewTypeCartProduct(getFieldModel());
    }
}
