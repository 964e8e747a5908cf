/*
 * Models a ticket action for a non-external product: isExternal is false and no product identifier
 * or layout blocks are kept, only an action code, the cart product and a top-seller hash.
 * Instances are built by fromDto from service data or rebuilt from a Parcel through CREATOR, in
 * the same field order that writeToParcel uses. The for... predicates test the action against a
 * set of codes separate from the external variant's.
 */
package de.rendavia.mticket.model.ticket.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mobileservice.ticket.dto.TicketActionDto;
import de.rendavia.mticket.model.cartprice.CartProduct;

public class TicketActionInternal extends TicketAction {

    private String action = "";
    @SerializedName("request_blocks")
    private CartProduct cartProduct = null;

    @SerializedName("personal_topseller_hash")
    public String topSellerHash = "";

    public TicketActionInternal() {
    }

    @Override
    public boolean forRebuy() {
        // Throws NullPointerException if the action is null, which setAction or a parcel holding a
        // null string can cause.
        return getAction().equals("PRODUCT_RENTERO_REBUY");
    }

    @Override
    public boolean forFavorites() {
        return getAction().equals("PRODUCT_RENTERO_CREATE_FAVORITE");
    }

    @Override
    public boolean forTopSeller() {
        return getAction().equals("PRODUCT_RENTERO_PERSONAL_TOPSELLER");
    }

    /**
     * Order matches writeToParcel: action, cart product, then hash.
     */
    private TicketActionInternal(Parcel in) {
        action = in.readString();
        cartProduct = in.readParcelable(TicketActionInternal.class.getClassLoader());
        topSellerHash = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeParcelable(cartProduct, flags);
        dest.writeString(topSellerHash);
    }

    @Override
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public CartProduct getCartProduct() {
        return cartProduct;
    }

    @Override
    public boolean isExternal() {
        return false;
    }

    @Override
    public void setCartProduct(CartProduct cartProduct) {
        this.cartProduct = cartProduct;
    }

    @Override
    public String getHash() {
        return this.topSellerHash;
    }

    /**
     * Only action and cart product are compared; topSellerHash is ignored here and in hashCode, so
     * the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TicketActionInternal)) return false;

        TicketActionInternal that = (TicketActionInternal) o;

        if (action != null ? !action.equals(that.action) : that.action != null) return false;
        return cartProduct != null ? cartProduct.equals(that.cartProduct) : that.cartProduct == null;

    }

    @Override
    public int hashCode() {
        int result = action != null ? action.hashCode() : 0;
        result = 31 * result + (cartProduct != null ? cartProduct.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TicketActionInternal> CREATOR = new Parcelable.Creator<TicketActionInternal>() {
        @Override
        public TicketActionInternal createFromParcel(Parcel in) {
            return new TicketActionInternal(in);
        }

        @Override
        public TicketActionInternal[] newArray(int size) {
            return new TicketActionInternal[size];
        }
    };

    /**
     * Fields are assigned directly on a default instance, replacing the "" and null initial values
     * with whatever the DTO returns, nulls included.
     */
    public static TicketActionInternal fromDto(final TicketActionDto.TicketActionInternalDto dto) {
        final TicketActionInternal ticketActionInternal = new TicketActionInternal();
        ticketActionInternal.action = dto.getAction();
        ticketActionInternal.cartProduct = CartProduct.fromDto(dto.getCartProduct());
        ticketActionInternal.topSellerHash = dto.getTopSellerHash();
        return ticketActionInternal;
    }
}
