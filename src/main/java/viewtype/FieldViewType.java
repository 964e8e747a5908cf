package viewtype;

import app.field.FieldHandle;
import app.product.ui.BaseField;
import de.rendavia.mticket.model.product.BaseLayoutField;

/**
 * The wrapper for layout and model fields.
 */
@SuppressWarnings("java:S1610")
public abstract class FieldViewType
{
    private FieldHandle fieldModel;

    private final BaseField viewType;

    /**
     * Constructor with the specified model field.
     *
     * @param fieldModel the field model.
     */
    FieldViewType(FieldHandle fieldModel)
    {
        this.fieldModel = fieldModel;
        this.viewType = createViewType(fieldModel.getLayoutField());
    }

    public abstract BaseField createViewType(BaseLayoutField field);


    /**
     * Returns the field model.
     *
     * @return the field model.
     */
    public final FieldHandle getFieldModel()
    {
        return fieldModel;
    }

    /**
     * Returns the field view type.
     *
     * @return the field view type.
     */
    public final BaseField getViewType()
    {
        return viewType;
    }


    /**
     * Returns the simple name of the field view type.
     *
     * @return the simple name of the field view type.
     */
    @Override
    public final String toString()
    {
        return this.getClass().getSimpleName();
    }
}
