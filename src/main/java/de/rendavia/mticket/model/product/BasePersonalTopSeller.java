/*
 * Holds one personal top-seller entry: id, name, ticket description, product identifier, cart
 * parameters with their hash, a weight, a follow-up ticket action and a backend key. An entry is
 * built from explicit values, from a ticket's metadata, or from a Parcel written by writeToParcel.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them. The
 * weight is a BigDecimal that can also be read and set as a String. The explicit-value constructor
 * leaves backend_key null, and the metadata constructor leaves the id at -1 and the weight null.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.action.TicketAction;

import java.math.BigDecimal;

@SuppressWarnings("unused")
public class BasePersonalTopSeller extends BaseModel implements StandardProductIdentification, Parcelable {

    public static final String TAG = "BasePersonalTopSeller";

    private ProductIdentifier mProductIdentifier;
    private String backend_key;
    private CartProduct personal_top_seller_parameters;
    /**
     * Starts at -1, which the no-argument and ticket-metadata constructors keep because neither
     * assigns an id.
     */
    private int personal_top_seller_id = -1;
    private String personal_top_seller_name, personal_top_seller_ticket_description, personal_top_seller_parameters_hash;
    private BigDecimal personal_top_seller_weight;
    private TicketAction ticketAction;

    BasePersonalTopSeller() {
        // dummy constructor
    }

    /**
     * Sets every field except backend_key, which stays null until setBackendKey is called.
     */
    public BasePersonalTopSeller(int personal_top_seller_id, String personal_top_seller_name, String personal_top_seller_ticket_description, ProductIdentifier productIdentifier, CartProduct personal_top_seller_parameters, String personal_top_seller_parameters_hash, BigDecimal personal_top_seller_weight, TicketAction ticketAction) {
        this.personal_top_seller_id = personal_top_seller_id;
        this.personal_top_seller_name = personal_top_seller_name;
        this.personal_top_seller_ticket_description = personal_top_seller_ticket_description;
        mProductIdentifier = productIdentifier;
        this.personal_top_seller_parameters = personal_top_seller_parameters;
        this.personal_top_seller_parameters_hash = personal_top_seller_parameters_hash;
        this.personal_top_seller_weight = personal_top_seller_weight;
        this.ticketAction = ticketAction;
    }

    /**
     * Reads in the same order writeToParcel writes: id, identifier, backend key, name,
     * description, parameters, hash, weight, action. Reordering only one side shifts every later
     * read onto the wrong value. The casts hold only if writeValue was given these same types.
     */
    protected BasePersonalTopSeller(Parcel in) {
        personal_top_seller_id = in.readInt();
        mProductIdentifier = in.readParcelable(ProductIdentifier.class.getClassLoader());
        backend_key = in.readString();
        personal_top_seller_name = in.readString();
        personal_top_seller_ticket_description = in.readString();
        personal_top_seller_parameters = (CartProduct) in.readValue(CartProduct.class.getClassLoader());
        personal_top_seller_parameters_hash = in.readString();
        personal_top_seller_weight = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        ticketAction = (TicketAction) in.readValue(TicketAction.class.getClassLoader());
    }

    /**
     * Copies title, description, product identifier, rebuy cart product and next top-seller action
     * from the ticket metadata, so baseTicketMeta must be non-null or the first getter call
     * throws.
     */
    public BasePersonalTopSeller(BaseTicketMeta baseTicketMeta, String backendKey, String parametersHash) {
        this.backend_key = backendKey;
        this.personal_top_seller_name = baseTicketMeta.getTitle();
        this.personal_top_seller_ticket_description = baseTicketMeta.getDescription();
        this.mProductIdentifier = baseTicketMeta.getProductIdentifier();
        this.personal_top_seller_parameters = baseTicketMeta.getRebuyCartProduct();
        this.personal_top_seller_parameters_hash = parametersHash;
        this.ticketAction = baseTicketMeta.getTopSellerNextAction();
    }

    /**
     * Uses BigDecimal.toString, so the scale is kept: a weight built from "1.50" comes back as
     * "1.50", and null stays null.
     */
    public String getPersonalTopSellerWeightString() {
        return (personal_top_seller_weight == null) ? null : String.valueOf(personal_top_seller_weight);
    }

    /**
     * new BigDecimal(String) throws NumberFormatException for non-numeric text such as "abc", and
     * null clears the weight; "2.0" round-trips through the getter unchanged.
     */
    public void setPersonalTopSellerWeightString(String personal_top_seller_weight) {
        this.personal_top_seller_weight = (personal_top_seller_weight == null) ? null : new BigDecimal(personal_top_seller_weight);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is what the Parcel constructor reads back; adding a field means adding
        // it at the same position in both.
        dest.writeInt(personal_top_seller_id);
        dest.writeParcelable(mProductIdentifier, flags);
        dest.writeString(backend_key);
        dest.writeString(personal_top_seller_name);
        dest.writeString(personal_top_seller_ticket_description);
        dest.writeValue(personal_top_seller_parameters);
        dest.writeString(personal_top_seller_parameters_hash);
        // writeValue tags each value with its type, so a null weight, parameters or action is
        // written and read back as null.
        dest.writeValue(personal_top_seller_weight);
        dest.writeValue(ticketAction);
    }

    @Override
    public int describeContents() {
        // 0 because no value written to the Parcel is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild entries through the
     * Parcel constructor.
     */
    public static final Creator<BasePersonalTopSeller> CREATOR = new Creator<BasePersonalTopSeller>() {
        @Override
        public BasePersonalTopSeller createFromParcel(Parcel in) {
            return new BasePersonalTopSeller(in);
        }

        @Override
        public BasePersonalTopSeller[] newArray(int size) {
            return new BasePersonalTopSeller[size];
        }
    };

    public String getBackendKey() {
        return backend_key;
    }

    public CartProduct getParameters() {
        return personal_top_seller_parameters;
    }

    public String getParametersHash() {
        return personal_top_seller_parameters_hash;
    }

    public int getPersonalTopSellerId() {
        return personal_top_seller_id;
    }

    public String getPersonalTopSellerName() {
        return personal_top_seller_name;
    }

    public String getPersonalTopSellerTicketDescription() {
        return personal_top_seller_ticket_description;
    }

    public BigDecimal getPersonalTopSellerWeight() {
        return personal_top_seller_weight;
    }

    @Override
    public ProductIdentifier getProductIdentifier() {
        return mProductIdentifier;
    }

    public TicketAction getTicketAction() {
        return ticketAction;
    }

    public void setBackendKey(String backend_key) {
        this.backend_key = backend_key;
    }

    public void setParameters(CartProduct personal_top_seller_parameters) {
        this.personal_top_seller_parameters = personal_top_seller_parameters;
    }

    public void setParametersHash(String personal_top_seller_parameters_hash) {
        this.personal_top_seller_parameters_hash = personal_top_seller_parameters_hash;
    }

    public void setPersonalTopSellerId(int personal_top_seller_id) {
        this.personal_top_seller_id = personal_top_seller_id;
    }

    public void setPersonalTopSellerName(String personal_top_seller_name) {
        this.personal_top_seller_name = personal_top_seller_name;
    }

    public void setPersonalTopSellerTicketDescription(String personal_top_seller_ticket_description) {
        this.personal_top_seller_ticket_description = personal_top_seller_ticket_description;
    }

    public void setPersonalTopSellerWeight(BigDecimal personal_top_seller_weight) {
        this.personal_top_seller_weight = personal_top_seller_weight;
    }

    public void setProductIdentifier(ProductIdentifier productIdentifier) {
        mProductIdentifier = productIdentifier;
    }

    public void setTicketAction(TicketAction ticketAction) {
        this.ticketAction = ticketAction;
    }

}
