/*
 * Only a field named "credit_amount" gets an HtmlTextField, and any other name gets an
 * EmptyFragment.
 */
package viewtype;

import app.field.FieldHandle;
import app.product.ui.BaseField;
import app.product.ui.EmptyFragment;
import app.product.ui.HtmlTextField;
import de.rendavia.mticket.model.product.BaseLayoutField;

public final class CreditAmountFieldType extends FieldViewType
{

    public CreditAmountFieldType(FieldHandle fieldHandle)
    {
        super(fieldHandle);
    }


    @Override
    public BaseField createViewType(BaseLayoutField field)
    {
        // The constant is the receiver of equals, so a null name takes the empty view instead of
        // throwing.
        if ("credit_amount".equals(field.getName()))
        {
            return new HtmlTextField(getFieldModel());
        }
        return new EmptyFragment(getFieldModel());
    }
}
