/*
 * Maps a display layout field's type to a view. Text, link, headline, summary or payment fee, and
 * image each get their own BaseField, and any other or missing type gets an EmptyFragment. The
 * FieldViewType constructor calls this method, so fields of this subclass are not yet set, and
 * only getFieldModel, assigned before the call, gives a usable value.
 */
package viewtype;

import app.field.FieldHandle;
import app.product.ui.BaseField;
import app.product.ui.EmptyFragment;
import app.product.ui.ProductImageSelectItem;
import app.product.ui.ProductLinkItem;
import app.product.ui.ProductListItem;
import app.product.ui.ProductTextItem;
import app.product.ui.SummaryItemFragment;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.product.BaseLayoutField;

/**
 * The wrapper for layout and model field to handle display data in layout fields.
 */
public final class DisplayFieldType extends FieldViewType
{
    /**
     * The logging tag.
     */
    private static final String TAG = "FieldTypeDisplay";

    /**
     * Constructor with the specified model field.
     *
     * @param fieldModel the field model.
     */
    public DisplayFieldType(FieldHandle fieldModel)
    {
        super(fieldModel);
    }

    @Override
    public BaseField createViewType(BaseLayoutField field)
    {
        field.parseLayout();
        String type;
        // A missing type is logged under the class tag and replaced by the empty string, which
        // matches no branch and ends in the EmptyFragment.
        if (field.parseLayout().getType() != null)
        {
            type = field.parseLayout().getType();
        }
        else
        {
            Logger.logError(TAG, "Content does not contain required key \"type\"");
            type = "";
        }

        if ("display_text".equals(type))
        {
            return new ProductListItem(getFieldModel());
        }
        else if ("display_link".equals(type))
        {
            BaseField baseField = new ProductLinkItem(getFieldModel());
            // Links and headlines are given setEnabled2(true), while the image view below is given
            // false.
            baseField.setEnabled2(true);
            return baseField;
        }
        else if ("display_headline".equals(type))
        {
            BaseField baseField = new ProductTextItem(getFieldModel());
            baseField.setEnabled2(true);
            return baseField;
        }
        else if ("summary_item".equals(type) || "payment_fee".equals(type))
        {
            SummaryItemFragment viewType = new SummaryItemFragment(getFieldModel());
            return viewType;
        }
        else if ("image".equals(type))
        {
            BaseField baseField = new ProductImageSelectItem(getFieldModel());
            baseField.setEnabled2(false);
            return baseField;
        }
        return new EmptyFragment(getFieldModel());
    }
}
