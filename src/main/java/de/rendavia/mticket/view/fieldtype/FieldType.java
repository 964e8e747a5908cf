package de.rendavia.mticket.view.fieldtype;

import de.rendavia.mticket.model.product.BaseLayoutField;
import de.rendavia.mticket.view.LayoutFieldManager;
import de.rendavia.mticket.view.viewtypes.ViewType;

/**
 * Base for the field type strategies. Each subclass maps a layout field model to one ViewType, and
 * the mapping is chosen once, during construction.
 */
public abstract class FieldType {

    public static final String TYPE_SUB_PRODUCT = "subproduct";
    public final static String TYPE_FIXED = "fixed";
    public final static String TYPE_VOUCHER = "voucher";
    public final static String TYPE_DISPLAY = "display";
    public final static String TYPE_PAYMENT_PARAMETER = "payment_property";
    public final static String TYPE_CUSTOMER_CONSENT = "customer_consent";
    public final static String TYPE_CREDIT_AMOUNT = "credit_amount";
    public final static String TYPE_CUSTOMER_CREDIT = "customer_credit";
    public final static String TYPE_ACCOUNT_PARAMETER = "account_field";
    public static final String TYPE_EXTERNAL_ENTITLEMENT = "customer";
    public static final String TYPE_PRODUCT = "product";
    public static final String TYPE_ORIGIN = "origin";
    public static final String TYPE_TCONNECT_CLIENT = "rentero_connect_client";
    public static final String TYPE_TCONNECT_CLIENT_AUTHORIZED = "rentero_connect_client_authorized";
    public static final String TYPE_PERSONALIZATION = "personalization_property";

    private final ViewType mViewType;
    private LayoutFieldManager mFieldView;

    /**
     * mFieldView is assigned before createViewType runs, so subclasses may call getFieldView()
     * inside it. Their own instance fields are still unset at that point.
     */
    FieldType(LayoutFieldManager fieldView) {
        this.mFieldView = fieldView;
        // The view type is fixed for the lifetime of this object. A changed model needs a new
        // FieldType.
        this.mViewType = createViewType(fieldView.getModel());
    }

    /**
     * Creates the ViewType for the given model. Called from the constructor
     * of this class, before subclass fields are initialized.
     */
    public abstract ViewType createViewType(BaseLayoutField mainModel);

    /**
     * @return the layout field manager this field type belongs to
     */
    public LayoutFieldManager getFieldView() {
        return this.mFieldView;
    }

    /**
     * returns the inner ViewType which does the layout
     *
     * @return instance of ViewType
     */
    public final ViewType getViewType() {
        return this.mViewType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
