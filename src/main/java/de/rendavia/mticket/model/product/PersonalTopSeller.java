/*
 * Holds a personal top seller entry: a product identifier with its cart price parameters and their
 * hash, a weight, a ProductAction, and a display name and description. Instances come from the
 * package-private no-argument constructor, the full constructor, a Ticket2, or a Parcel, and each
 * path sets a different subset of fields. The Parcel constructor reads the nine values in the
 * order writeToParcel writes them. It uses readValue/writeValue for the cart parameters, the
 * weight and the action, so a null in any of them is carried across.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import app.pricing.ProductAction;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.ticket.Ticket2;
import payment.model.JsonModel;

import java.math.BigDecimal;

public final class PersonalTopSeller extends JsonModel implements ProductProvider, Parcelable {

    public static final Creator<PersonalTopSeller> CREATOR = new Creator<PersonalTopSeller>() {
        @Override
        public PersonalTopSeller createFromParcel(Parcel source) {
            return new PersonalTopSeller(source);
        }

        @Override
        public PersonalTopSeller[] newArray(int size) {
            return new PersonalTopSeller[size];
        }
    };
    private String backend_key;
    /**
     * -1 is kept whenever no id is given, which happens with the no-argument and Ticket2
     * constructors.
     */
    private int personal_top_seller_id = -1;
    private String personal_top_seller_name;
    private String personal_top_seller_ticket_description;
    private ProductIdentifier mProductIdentifier;
    private CartProduct personal_top_seller_parameters;
    private String personal_top_seller_parameters_hash;
    private BigDecimal personal_top_seller_weight;
    private ProductAction ticketAction;

    PersonalTopSeller() {
    }

    /**
     * Sets every field except backend_key, which stays null.
     */
    public PersonalTopSeller(int personal_top_seller_id, String personal_top_seller_name, String personal_top_seller_ticket_description,
                             ProductIdentifier productIdentifier, CartProduct personal_top_seller_parameters, String personal_top_seller_parameters_hash,
                             BigDecimal personal_top_seller_weight, ProductAction ticketAction) {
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
     * Reads in writeToParcel's order: id, identifier, backend key, name, description, parameters,
     * hash, weight, action. writeValue tags each value with its type, so readValue returns null
     * for a field that was null, and the cast then passes.
     */
    protected PersonalTopSeller(Parcel source) {
        this.personal_top_seller_id = source.readInt();
        this.mProductIdentifier = source.readParcelable(ProductIdentifier.class.getClassLoader());
        this.backend_key = source.readString();
        this.personal_top_seller_name = source.readString();
        this.personal_top_seller_ticket_description = source.readString();
        this.personal_top_seller_parameters = (CartProduct) source.readValue(CartProduct.class.getClassLoader());
        this.personal_top_seller_parameters_hash = source.readString();
        this.personal_top_seller_weight = (BigDecimal) source.readValue(BigDecimal.class.getClassLoader());
        this.ticketAction = (ProductAction) source.readValue(ProductAction.class.getClassLoader());
    }

    /**
     * Copies the title, description and product from the ticket. The price parameters come from
     * its pending action and are null when there is none, while ticketAction is taken from the
     * active action instead. The id stays -1 and the weight stays null.
     */
    public PersonalTopSeller(Ticket2 ticket2, String backendKey, String ticketHash) {
        backend_key = backendKey;
        personal_top_seller_name = ticket2.getTitle();
        personal_top_seller_ticket_description = ticket2.getDescription();
        mProductIdentifier = ticket2.getProduct();
        personal_top_seller_parameters = ticket2.getPendingAction() != null ? ticket2.getPendingAction().getCartProduct() : null;
        personal_top_seller_parameters_hash = ticketHash;
        ticketAction = ticket2.getActiveAction();
    }

    @Override
    public ProductIdentifier getProductDetails() {
        return mProductIdentifier;
    }

    /**
     * Can return null, unlike BaseFavorite's version; an entry built from a Ticket2 without a
     * pending action is one example.
     */
    public CartProduct getPriceParameters() {
        return personal_top_seller_parameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPersonalTopSellerParametersHash() {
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

    /**
     * A null weight gives null text; otherwise BigDecimal.toString keeps the scale, so 2.50 gives
     * "2.50", and a value with a negative scale can come out in exponent form such as "1E+3".
     */
    public String getWeightText() {
        if (personal_top_seller_weight == null) {
            return null;
        } else {
            return personal_top_seller_weight.toString();
        }
    }

    public void setPersonalTopSellerWeight(BigDecimal personal_top_seller_weight) {
        this.personal_top_seller_weight = personal_top_seller_weight;
    }

    public ProductAction getTicketAction() {
        return ticketAction;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(personal_top_seller_id);
        dest.writeParcelable(this.mProductIdentifier, flags);
        dest.writeString(this.backend_key);
        dest.writeString(personal_top_seller_name);
        dest.writeString(personal_top_seller_ticket_description);
        dest.writeValue(personal_top_seller_parameters);
        dest.writeString(personal_top_seller_parameters_hash);
        dest.writeValue(personal_top_seller_weight);
        dest.writeValue(ticketAction);
    }
}
