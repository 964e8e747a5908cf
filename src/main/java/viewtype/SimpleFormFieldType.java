/*
 * Overrides the form mapping with a smaller set of types: text, date, choice, number, checkbox and
 * iban. Compared with FormFieldType, dates use a dialog view and numbers an integer input.
 * multichoice, password and the other richer parent types fall to an EmptyFragment.
 */
package viewtype;

import app.field.FieldHandle;
import app.product.ui.BaseField;
import app.product.ui.CheckboxField;
import app.product.ui.DateFieldDialogType;
import app.product.ui.EmptyFragment;
import app.product.ui.IntegerInputFragment;
import app.product.ui.OptionSelectItem;
import app.product.ui.ProductInputItem;
import app.product.ui.TextInputItem;
import de.rendavia.mticket.model.product.BaseLayoutField;

/**
 * The wrapper for layout and model field to handle simple standard forms.
 */
public final class SimpleFormFieldType extends FormFieldType
{
    /**
     * Constructor with the specified model field.
     *
     * @param fieldModel the field model.
     */
    public SimpleFormFieldType(FieldHandle fieldModel)
    {
        // Uses the two-argument parent constructor, which ignores the 0. The base constructor
        // dispatches to this class's createViewType, so the parent's mapping never runs for this
        // type.
        super(fieldModel, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BaseField createViewType(BaseLayoutField field)
    {
        // A null type skips every comparison below, because each of them calls equals on the type.
        if (field.parseLayout().getType() != null)
        {
            String type = field.parseLayout().getType();
            if (type.equals("text"))
            {
                return new TextInputItem(getFieldModel());
            }
            else if (type.equals("date"))
            {
                return new DateFieldDialogType(getFieldModel());
            }
            else if (type.equals("choice"))
            {
                return new OptionSelectItem(getFieldModel(), field.getName());
            }
            else if (type.equals("number"))
            {
                return new IntegerInputFragment(getFieldModel());
            }
            else if (type.equals("checkbox"))
            {
                // Unlike the parent, a checkbox with a URL or graphic label still gets a plain
                // CheckboxField here, never a consent item.
                return new CheckboxField(getFieldModel(), field.getName());
            }
            else if (type.equals("iban"))
            {
                return new ProductInputItem(getFieldModel());
            }
            else
            {
                return new EmptyFragment(getFieldModel());
            }
        }
        else
        {
            // field layout does not contain a type.
            return new EmptyFragment(getFieldModel());
        }
    }
}
