package viewtype;

import app.field.FieldHandle;
import app.product.ui.BaseField;
import app.product.ui.EmptyFragment;
import app.product.ui.SimpleTextItem;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseLayoutField;

/**
 * The wrapper for layout and model field to handle customer credit.
 */
public final class CustomerCreditFieldType extends FieldViewType
{
    /**
     * The logging tag.
     */
    private static final String TAG = "FieldTypeCustomerCredit";

    /**
     * Constructor with the specified model field.
     *
     * @param fieldModel the field model.
     */
    public CustomerCreditFieldType(FieldHandle fieldModel)
    {
        super(fieldModel);
    }

    @Override
    public BaseField createViewType(BaseLayoutField field)
    {
        String type;
        if (field.parseLayout().getType() != null)
        {
            type = field.parseLayout().getType();
        }
        else
        {
            Logger.logError(TAG, "Content does not contain required key \"type\"");
            type = "";
        }

        if ("customer_credit".equals(type))
        {
            return new SimpleTextItem(getFieldModel());
        }
        return new EmptyFragment(getFieldModel());
    }
}
