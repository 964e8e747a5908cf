/*
 * Product action for PRODUCT_RENTERO_* responses, created from an internal DTO, by the no-argument
 * constructor plus setters, or from a Parcel. The action string selects which flag is true, and
 * the cart product supplies the price. Equality, hashing and the parcel form cover only action and
 * cart product; topSellerHash is kept out of all three.
 */
package app.pricing;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.cartprice.CartProduct;
import com.google.gson.annotations.SerializedName;
import de.rendavia.mobileservice.ticket.dto.TicketActionDto;

/**
 * Counterpart of ExternalProductAction for PRODUCT_RENTERO_* actions, without an identifier or
 * layout blocks; isSelected is always false.
 */
public class RenteroProductAction extends ProductAction {
    /**
     * Creates instances from a Parcel through the package-private Parcel constructor.
     */
    public static final Parcelable.Creator<RenteroProductAction> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new RenteroProductAction(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new RenteroProductAction[size];
        }
    };
    /**
     * Field initializers run before every constructor body, so a no-argument instance has an empty
     * action, a null cart product and an empty hash.
     */
    private String action = "";

    @SerializedName("request_blocks")
    private CartProduct cartProduct = null;

    /**
     * Public and mutable, unlike the other fields.
     */
    @SerializedName("personal_topseller_hash")
    public String topSellerHash = "";

    public RenteroProductAction() {
    }

    /**
     * Copies action, cart product and hash from the DTO; the cart product goes through
     * CartProduct.fromDto.
     */
    public static RenteroProductAction fromResponse(TicketActionDto.TicketActionInternalDto ticketActionInternalDto) {
        RenteroProductAction renteroProductAction = new RenteroProductAction();
        renteroProductAction.action = ticketActionInternalDto.getAction();
        renteroProductAction.cartProduct = CartProduct.fromDto(ticketActionInternalDto.getCartProduct());
        renteroProductAction.topSellerHash = ticketActionInternalDto.getTopSellerHash();
        return renteroProductAction;
    }

    /**
     * Changing the action changes which flag method returns true and the result of equals.
     */
    public final void setAction(String action) {
        this.action = action;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Null-aware on both fields: two actions with a null action and a null cart product are equal.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RenteroProductAction)) {
            return false;
        }
        RenteroProductAction renteroProductAction = (RenteroProductAction) other;
        String action = this.action;
        if (action != null ? action.equals(renteroProductAction.action) : renteroProductAction.action == null) {
            CartProduct cartProduct = this.cartProduct;
            CartProduct otherCartProduct = renteroProductAction.cartProduct;
            if (cartProduct != null) {
                return cartProduct.equals(otherCartProduct);
            }
            if (otherCartProduct == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getDescription() {
        return this.topSellerHash;
    }

    @Override
    public final String getLabel() {
        return this.action;
    }

    @Override
    public final CartProduct getPrice() {
        return this.cartProduct;
    }

    /**
     * Example: a null action and a null cart product give 0*31 + 0 = 0.
     */
    @Override
    public final int hashCode() {
        String action = this.action;
        int hashCode = (action != null ? action.hashCode() : 0) * 31;
        CartProduct cartProduct = this.cartProduct;
        return hashCode + (cartProduct != null ? cartProduct.hashCode() : 0);
    }

    /**
     * Each flag matches one exact PRODUCT_RENTERO_ string, so any other action, including an empty
     * one, makes all three false; action must be non-null.
     */
    @Override
    public final boolean isEnabled() {
        return this.action.equals("PRODUCT_RENTERO_CREATE_FAVORITE");
    }

    @Override
    public final boolean isRefundable() {
        return this.action.equals("PRODUCT_RENTERO_REBUY");
    }

    @Override
    public final boolean isSelected() {
        return false;
    }

    @Override
    public final boolean isTaxIncluded() {
        return this.action.equals("PRODUCT_RENTERO_PERSONAL_TOPSELLER");
    }

    @Override
    public final void setPrice(CartProduct cartProduct) {
        this.cartProduct = cartProduct;
    }

    /**
     * Only action and cart product are written, so topSellerHash is not carried across.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.action);
        parcel.writeParcelable(this.cartProduct, flags);
    }

    RenteroProductAction(Parcel parcel) {
        this.action = parcel.readString();
        // The cart product is read with this class's loader, and topSellerHash keeps its
        // initializer value, an empty string.
        this.cartProduct = (CartProduct) parcel.readParcelable(RenteroProductAction.class.getClassLoader());
    }
}
