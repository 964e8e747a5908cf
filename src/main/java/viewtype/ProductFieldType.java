/*
 * Chooses a product screen view by the layout field's name rather than by its layout type. Several
 * names share one view, such as the five validity date names, the three location names, and
 * quantity with person_number. The personalization switch is the one case that depends on state
 * outside the field: the active backend's ticket-user setting. Names not listed, and "product"
 * itself, get an EmptyFragment.
 */
package viewtype;

import app.field.FieldHandle;
import app.product.ui.BaseField;
import app.product.ui.CheckboxField;
import app.product.ui.EmptyFragment;
import app.product.ui.LocationListItem;
import app.product.ui.LocationPickerFragment;
import app.product.ui.NumberStepperField;
import app.product.ui.PaymentMethodFragment;
import app.product.ui.PersonalizationField;
import app.product.ui.TicketUserViewType;
import app.product.ui.VoucherButtonItem;
import app.product.ui.ValidityDateField;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.model.product.BaseLayoutField;

/**
 * The base wrapper for layout and model fields.
 */
public final class ProductFieldType extends FieldViewType
{
    /**
     * Constructor with the specified model field.
     *
     * @param fieldModel the field model.
     */
    public ProductFieldType(FieldHandle fieldModel)
    {
        super(fieldModel);
    }

    /**
     * Creates the field view type dependent on the field model type which is provided by the field model.
     *
     * @param field the field.
     * @return the base field view type.
     */
    @Override
    public BaseField createViewType(BaseLayoutField field)
    {
        String name = field.getName();
        // The "product" field is given an empty view explicitly, so it is never rendered as a
        // control. A null name fails every equals and also ends in the empty view.
        if ("product".equals(name))
        {
            return new EmptyFragment(getFieldModel());
        }
        else if ("re_buy_validity_begin".equals(name)
                || "validation_date".equals(name)
                || "validation_end_date".equals(name)
                || "product_return_date".equals(name)
                || "product_valid_from_date".equals(name))
        {
            return new ValidityDateField(getFieldModel());
        }
        else if ("personalization_switch".equals(name))
        {
            // The backend setting is read once, while the view is built. viewType is final in
            // FieldViewType, so a later change of the setting does not swap this view.
            if (BackendRegistry.requireActiveBackend().isTicketUserEnabled())
            {
                return new TicketUserViewType(getFieldModel());
            }
            else
            {
                return new PersonalizationField(getFieldModel());
            }
        }
        else if ("zones".equals(name))
        {
            return new LocationListItem(getFieldModel());
        }
        else if ("location".equals(name) || "via".equals(name) || "destination".equals(name))
        {
            return new LocationPickerFragment(getFieldModel());
        }
        else if ("quantity".equals(name) || "person_number".equals(name))
        {
            return new NumberStepperField(getFieldModel());
        }
        else if ("payment_choice".equals(name))
        {
            return new PaymentMethodFragment(getFieldModel());
        }
        else if ("voucher".equals(name))
        {
            return new VoucherButtonItem(getFieldModel());
        }
        else if ("email_reminder".equals(name))
        {
            // email_reminder reuses CheckboxField and passes the name, as form checkboxes do.
            return new CheckboxField(getFieldModel(), name);
        }
        else
        {
            return new EmptyFragment(getFieldModel());
        }
    }
}
