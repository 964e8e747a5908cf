/*
 * Maps a display-only field to its view by the content's type, once, inside the FieldType base
 * constructor. Headline, text, link and image types each get their own view. Summary items and
 * payment fees share the summary view, and anything else becomes ViewTypeNothing.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeDisplayHeadline;
import de.rendavia.mticket.view.viewtypes.ViewTypeDisplayLink;
import de.rendavia.mticket.view.viewtypes.ViewTypeDisplayText;
import de.rendavia.mticket.view.viewtypes.ViewTypeImage;
import de.rendavia.mticket.view.viewtypes.ViewTypeNothing;
import de.rendavia.mticket.view.viewtypes.ViewTypeSummaryItem;

public class FieldTypeDisplay extends FieldType {

    private static final String TAG = "FieldTypeDisplay";

    /**
     * These strings are compared against the content's type, not against the field name.
     */
    private static final String TYPE_DISPLAY_HEADLINE = "display_headline";
    private static final String TYPE_DISPLAY_TEXT = "display_text";
    private static final String TYPE_DISPLAY_LINK = "display_link";
    private static final String TYPE_DISPLAY_SUMMARY_ITEM = "summary_item";
    private static final String TYPE_DISPLAY_PAYMENT_FEE = "payment_fee";
    private static final String TYPE_IMAGE = "image";

    public FieldTypeDisplay(LayoutFieldManager view) {
        super(view);
    }

    @Override
    public ViewType createViewType(BaseLayoutField mainModel) {
        String type;
        // Unlike most sibling types, this checks for null content as well as a null type. Both
        // cases are logged, and the chain below then ends in ViewTypeNothing.
        if (mainModel.getContent() != null && mainModel.getContent().getType() != null) {
            type = mainModel.getContent().getType();
        } else {
            LogCat.e(TAG, "Content does not contain required key \"type\"");
            type = "";
        }
        if (TYPE_DISPLAY_TEXT.equals(type)) {
            return new ViewTypeDisplayText(getFieldView());
        } else if (TYPE_DISPLAY_LINK.equals(type)) {
            return new ViewTypeDisplayLink(getFieldView());
        } else if (TYPE_DISPLAY_HEADLINE.equals(type)) {
            return new ViewTypeDisplayHeadline(getFieldView());
        } else if (TYPE_DISPLAY_SUMMARY_ITEM.equals(type) || TYPE_DISPLAY_PAYMENT_FEE.equals(type)) {
            //add payment fee item to summary as well
            return new ViewTypeSummaryItem(getFieldView());
        } else if(TYPE_IMAGE.equals(type)) {
            // The image type uses the same ViewTypeImage that FieldTypeImage returns for every
            // field.
            return new ViewTypeImage(getFieldView());
        }else {
            // Unknown display types are not logged; only a missing type is.
            return new ViewTypeNothing(getFieldView());
        }
    }
}
