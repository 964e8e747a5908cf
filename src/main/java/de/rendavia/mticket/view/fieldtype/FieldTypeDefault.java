/*
 * Maps a general form field to its view by the type string in the model's content. The FieldType
 * base constructor calls createViewType once and keeps the result as the final view type. Each
 * recognized type string gets a ViewType, and a few strings share one. A null or unrecognized type
 * gets ViewTypeNothing. FieldTypePayment extends this class, reuses its protected type constants
 * and replaces the mapping with its own.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeCheckbox;
import de.rendavia.mticket.view.viewtypes.ViewTypeCustomerConsent;
import de.rendavia.mticket.view.viewtypes.ViewTypeDateNumberField;
import de.rendavia.mticket.view.viewtypes.ViewTypeDialogSingleChoice;
import de.rendavia.mticket.view.viewtypes.ViewTypeDialogSingleChoiceUniversity;
import de.rendavia.mticket.view.viewtypes.ViewTypeDisplayIcon;
import de.rendavia.mticket.view.viewtypes.ViewTypeDisplayText;
import de.rendavia.mticket.view.viewtypes.ViewTypeFillWithContactData;
import de.rendavia.mticket.view.viewtypes.ViewTypeNothing;
import de.rendavia.mticket.view.viewtypes.ViewTypeNumber;
import de.rendavia.mticket.view.viewtypes.ViewTypePassword;
import de.rendavia.mticket.view.viewtypes.ViewTypeProfileImage;
import de.rendavia.mticket.view.viewtypes.ViewTypeText;

public class FieldTypeDefault extends FieldType {

    /**
     * The protected constants are shared with FieldTypePayment, which matches the same strings but
     * sends some of them to payment-specific views.
     */
    protected static final String TYPE_DATE_BIRTHDAY = "birthday";
    protected static final String TYPE_DATE = "date";
    protected static final String TYPE_IBAN = "iban";
    protected static final String TYPE_TEXT = "text";
    protected static final String TYPE_NUMBER = "number";
    protected static final String TYPE_CHOICE = "choice";
    protected static final String TYPE_MULTICHOICE = "multichoice";
    protected static final String TYPE_CHECKBOX = "checkbox";
    protected static final String TYPE_CUSTOMER_CONSENT_URL = "checkbox_url";
    protected static final String TYPE_PASSWORD = "password";
    private static final String TYPE_ANDROID_PROFILEIMAGE = "_android_profileimage";
    private static final String TYPE_DISPLAY_ICON = "display_icon";
    private static final String TYPE_PHOTO = "photo";
    protected static final String KEY_CONTENT_TYPE = "type";
    private static final String TYPE_FILL_WITH_CONTACT_DATA = "fill_with_contact_data";
    private static final String TYPE_DISPLAY_TEXT = "display_text";
    private static final String TAG = "FieldTypeDefault";

    public FieldTypeDefault(LayoutFieldManager view) {
        super(view);
    }

    @Override
    public ViewType createViewType(BaseLayoutField mainModel) {

        // The model is expected to carry content here. Only a null type inside that content is
        // handled, by the next line.
        String type = mainModel.getContent().getType();

        if (type == null) return new ViewTypeNothing(getFieldView());


        // Comparisons are exact and case-sensitive. A type of "Text", for example, matches nothing
        // and falls through to ViewTypeNothing.
        if (type.equals(TYPE_TEXT)) {
            return new ViewTypeText(getFieldView());
        }else if (type.equals(TYPE_DATE)) {
            return new ViewTypeDateNumberField(getFieldView());
        } else if (type.equals(TYPE_CHOICE) || type.equals(TYPE_MULTICHOICE)) {
            // Choice and multichoice share one path. A ticket role of customer_university selects
            // the university dialog. Any other role, or none, selects the general single-choice
            // dialog, which also receives the field name.
            String ticketRole = mainModel.getContent().getTicketRole();
            if(ticketRole != null && "customer_university".equals(ticketRole)){
                return new ViewTypeDialogSingleChoiceUniversity(getFieldView());
            }else {
                return new ViewTypeDialogSingleChoice(getFieldView(), mainModel.getName());
            }
        } else if (type.equals(TYPE_NUMBER)) {
            return new ViewTypeNumber(getFieldView());
        } else if (type.equals(TYPE_CUSTOMER_CONSENT_URL)) {
            return new ViewTypeCustomerConsent(getFieldView());
        } else if (type.equals(TYPE_CHECKBOX)) {
            // A checkbox becomes a consent view when it has a URL or an HTML label, the same view
            // that checkbox_url always gets. For example, type checkbox with a url set yields
            // ViewTypeCustomerConsent, while a plain checkbox gets ViewTypeCheckbox with the field
            // name.
            if (mainModel.getContent().getUrl() != null || mainModel.hasLabelHtml()) {
                return new ViewTypeCustomerConsent(getFieldView());
            } else {
                return new ViewTypeCheckbox(getFieldView(), mainModel.getName());
            }
        } else if (type.equals(TYPE_PASSWORD)) {
            return new ViewTypePassword(getFieldView());
        } else if (type.equals(TYPE_ANDROID_PROFILEIMAGE)) {
            // Both _android_profileimage and photo resolve to ViewTypeProfileImage.
            return new ViewTypeProfileImage(getFieldView());
        } else if (type.equals(TYPE_PHOTO)) {
            return new ViewTypeProfileImage(getFieldView());
        }  else if (type.equals(TYPE_DISPLAY_ICON)) {
            return new ViewTypeDisplayIcon(getFieldView());
        } else if (type.equals(TYPE_FILL_WITH_CONTACT_DATA)){
            return new ViewTypeFillWithContactData(getFieldView());
        } else if (type.equals(TYPE_DISPLAY_TEXT)) {
            // a connect client's row, which LayoutFieldManager gives its revoke behavior
            return new ViewTypeDisplayText(getFieldView());
        }
        else {
            // Strings with no branch end here with ViewTypeNothing, without logging. These include
            // the birthday and iban constants declared above.
            return new ViewTypeNothing(getFieldView());
        }
    }
}
