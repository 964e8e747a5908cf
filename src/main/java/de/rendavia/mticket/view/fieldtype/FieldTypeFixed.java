/*
 * Maps a fixed field to its view by the field's name rather than its content type, once, inside
 * the FieldType base constructor. The date names share ViewTypeDateFixed, location, via and
 * destination share ViewTypeLocation, and quantity and person_number share the quantity dialog.
 * The personalization switch is resolved against the hosting fragment and then the active backend.
 * The product field and unknown names get ViewTypeNothing.
 */
package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.fragment.seasonticketmanagement.StorableProductFragment;
import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;
import de.rendavia.mticket.view.viewtypes.ViewTypeCheckBoxPersonalization;
import de.rendavia.mticket.view.viewtypes.ViewTypeCheckbox;
import de.rendavia.mticket.view.viewtypes.ViewTypeDateFixed;
import de.rendavia.mticket.view.viewtypes.ViewTypeDialogQuantity;
import de.rendavia.mticket.view.viewtypes.ViewTypeLocation;
import de.rendavia.mticket.view.viewtypes.ViewTypeNothing;
import de.rendavia.mticket.view.viewtypes.ViewTypePaymentChoice;
import de.rendavia.mticket.view.viewtypes.ViewTypeText;
import de.rendavia.mticket.view.viewtypes.ViewTypeTicketUser;
import de.rendavia.mticket.view.viewtypes.ViewTypeVoucher;
import de.rendavia.mticket.view.viewtypes.ViewTypeZone;

public class FieldTypeFixed extends FieldType {

    private static final String TAG = "FieldTypeFixed";

    /**
     * Each NAME_ constant is compared with BaseLayoutField.getName(), and several names map to the
     * same view type.
     */
    private static final String NAME_DATE_RETURN = "product_return_date";
    private static final String NAME_DATE_VALID_FROM = "product_valid_from_date";
    private static final String NAME_DATE = "validation_date";
    private static final String NAME_DATE_END = "validation_end_date";
    private static final String NAME_DATE_VALID_REBUY = "re_buy_validity_begin";
    private static final String NAME_SWITCH = "personalization_switch";
    private static final String NAME_PRODUCT = "product";
    private static final String NAME_ZONES = "zones";
    private static final String NAME_LOCATION = "location";
    private static final String NAME_VIA = "via";
    private static final String NAME_DESTINATION = "destination";
    private static final String NAME_QUANTITY = "quantity";
    private static final String NAME_PERSON_NUMBER = "person_number";
    private static final String NAME_PAYMENT_CHOICE = "payment_choice";
    private static final String NAME_VOUCHER = "voucher";
    private static final String NAME_EMAIL_REMINDER = "email_reminder";
    private static final String NAME_SEASON_TICKET_NAME = "season_ticket_name";


    public FieldTypeFixed(LayoutFieldManager view) {
        super(view);
    }

    // disable code style check for method length
    // CHECKSTYLE OFF: MethodLength
    @Override
    public ViewType createViewType(BaseLayoutField mainModel) {
        // A null name matches no constant, because equals is called on the constant, so it ends in
        // ViewTypeNothing.
        String name = mainModel.getName();
        if (NAME_PRODUCT.equals(name)) {
            return new ViewTypeNothing(getFieldView()); // ignore fixed product
        } else if (NAME_DATE_VALID_REBUY.equals(name)
                || NAME_DATE.equals(name)
                || NAME_DATE_END.equals(name)
                || NAME_DATE_RETURN.equals(name)
                || NAME_DATE_VALID_FROM.equals(name)) {
            // All five date names, from the re-buy validity start to the valid-from date, use the
            // same fixed-date view.
            return new ViewTypeDateFixed(getFieldView());
        } else if (NAME_SWITCH.equals(name)) {
            // storable products always use the personalization checkbox
            if(getFieldView().getFragment() instanceof StorableProductFragment){
                // The fragment test comes first, so the backend feature is never consulted on a
                // storable product screen.
                return new ViewTypeCheckBoxPersonalization(getFieldView());
            }
            // Outside a StorableProductFragment, the active backend decides. With the ticket-user
            // feature the switch becomes a ticket-user view, otherwise the personalization
            // checkbox. The check runs only at construction, so a later backend change is not
            // reflected in this FieldType, whose view type is final.
            if (BackendManager.getActiveBackend().hasFeatureTicketUser()) {
                return new ViewTypeTicketUser(getFieldView());
            } else {
                return new ViewTypeCheckBoxPersonalization(getFieldView());
            }
        } else if (NAME_ZONES.equals(name)) {
            return new ViewTypeZone(getFieldView());
        } else if (NAME_LOCATION.equals(name)
                || NAME_VIA.equals(name)
                || NAME_DESTINATION.equals(name)) {
            return new ViewTypeLocation(getFieldView());
        } else if (NAME_QUANTITY.equals(name) || NAME_PERSON_NUMBER.equals(name)) {
            return new ViewTypeDialogQuantity(getFieldView());
        } else if (NAME_PAYMENT_CHOICE.equals(name)) {
            return new ViewTypePaymentChoice(getFieldView());
        } else if (NAME_VOUCHER.equals(name)) {
            return new ViewTypeVoucher(getFieldView());
        } else if(NAME_EMAIL_REMINDER.equals(name)) {
            // email_reminder reuses the generic checkbox and passes the field name, unlike most
            // views here, which take only the manager.
            return new ViewTypeCheckbox(getFieldView(), name);
        } else if(NAME_SEASON_TICKET_NAME.equals(name)){
            // season_ticket_name is edited as plain text through ViewTypeText.
            return new ViewTypeText(getFieldView());
        } else {
            // Any other fixed name renders as nothing, without logging.
            return new ViewTypeNothing(getFieldView());
        }
    }
    // CHECKSTYLE ON: MethodLength

}
