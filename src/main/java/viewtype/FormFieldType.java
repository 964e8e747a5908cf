/*
 * Chooses an input view for a form field from the type in its parsed layout. Some types are
 * refined by other layout data: choice fields by the choice view type, and checkboxes by a URL or
 * a graphic label. Unknown and missing types give an EmptyFragment. The class is not final, and
 * SimpleFormFieldType extends it through the two-argument constructor and replaces this mapping.
 */
package viewtype;

import app.field.FieldHandle;
import app.product.ui.BaseField;
import app.product.ui.CheckboxField;
import app.product.ui.CustomerConsentItem;
import app.product.ui.DateNumberField;
import app.product.ui.EmptyFragment;
import app.product.ui.FilteredOptionSelectItem;
import app.product.ui.NumberInputFragment;
import app.product.ui.OptionSelectItem;
import app.product.ui.PasswordInputFragment;
import app.product.ui.ProductImageItem;
import app.product.ui.ProductPlainItem;
import app.product.ui.ProfileImageViewType;
import app.product.ui.TextInputItem;
import de.rendavia.mticket.model.product.BaseLayoutField;

/**
 * The wrapper for layout and model field to handle standard forms.
 */
public class FormFieldType extends FieldViewType
{
    /**
     * Constructor with the specified model field.
     *
     * @param fieldModel the field model.
     */
    public FormFieldType(FieldHandle fieldModel)
    {
        super(fieldModel);
    }

    /**
     * Constructor with the specified model field for subclasses; the int argument is not used.
     *
     * @param fieldModel the field model.
     * @param mode       unused.
     */
    public FormFieldType(FieldHandle fieldModel, int mode)
    {
        // The int is ignored, so this constructor behaves like the one-argument one. In both, the
        // base constructor calls createViewType, so an override in a subclass runs in place of
        // this method.
        super(fieldModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BaseField createViewType(BaseLayoutField field)
    {
        String type = field.parseLayout().getType();

        // Null is checked first because every later branch calls equals on type itself.
        if (type == null)
        {
            return new EmptyFragment(getFieldModel());
        }
        else if (type.equals("text"))
        {
            return new TextInputItem(getFieldModel());
        }
        else if (type.equals("date"))
        {
            return new DateNumberField(getFieldModel(), "");
        }
        else if (type.equals("choice") || type.equals("multichoice"))
        {
            // Both choice and multichoice follow this rule. Only the choice view type
            // "customer_university" selects the filtered list, and any other value, or none, gives
            // an OptionSelectItem that also receives the field name.
            String choiceViewtype = field.parseLayout().getChoiceViewType();
            if (choiceViewtype != null && "customer_university".equals(choiceViewtype))
            {
                return new FilteredOptionSelectItem(getFieldModel());
            }
            else
            {
                return new OptionSelectItem(getFieldModel(), field.getName());
            }
        }
        else if (type.equals("number"))
        {
            return new NumberInputFragment(getFieldModel());
        }
        else if (type.equals("checkbox_url"))
        {
            // checkbox_url always becomes a consent item, and a plain checkbox below becomes one
            // only under extra conditions.
            return new CustomerConsentItem(getFieldModel());
        }
        else if (type.equals("checkbox"))
        {
            // A plain checkbox becomes a consent item when the layout has a URL or the field has
            // graphic label HTML. Without either, it becomes a CheckboxField with the field name.
            if (field.parseLayout().getUrl() != null
                    || field.hasGraphicLabelHtml())
            {
                return new CustomerConsentItem(getFieldModel());
            }
            else
            {
                return new CheckboxField(getFieldModel(), field.getName());
            }
        }
        else if (type.equals("password"))
        {
            return new PasswordInputFragment(getFieldModel());
        }
        else if (type.equals("_android_profileimage") || type.equals("photo"))
        {
            // Two type names, "_android_profileimage" and "photo", share the profile image view.
            return new ProfileImageViewType(getFieldModel());
        }
        else if (type.equals("display_icon"))
        {
            return new ProductImageItem(getFieldModel());
        }
        else if (type.equals("fill_with_contact_data"))
        {
            return new ProductPlainItem(getFieldModel());
        }
        else
        {
            return new EmptyFragment(getFieldModel());
        }
    }
}
