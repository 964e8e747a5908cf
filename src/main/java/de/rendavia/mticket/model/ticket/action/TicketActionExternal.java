/*
 * Models a ticket action tied to an external product: an action code, the cart product it refers
 * to, an external product identifier, a list of layout blocks and a top-seller hash. Instances
 * come from three places: create for actions built in the app, fromDto for service data, and the
 * CREATOR for Android Parcels. writeToParcel and the Parcel constructor must keep the same field
 * order. The for... predicates match the action code against fixed strings to tell rebuy,
 * top-seller and favorite actions apart.
 */
package de.rendavia.mticket.model.ticket.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mobileservice.ticket.dto.TicketActionDto;
import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.product.BaseLayoutBlock;
import de.rendavia.mticket.model.product.ExternalProductIdentifier;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class TicketActionExternal extends TicketAction {

    private String action = "";
    @SerializedName("request_blocks")
    private CartProduct cartProduct;
    private ExternalProductIdentifier params = null;
    @SerializedName("layout_blocks")
    private List<BaseLayoutBlock> layoutBlocks = new ArrayList<>();

    @SerializedName("personal_topseller_hash")
    private String topSellerHash = "";

    TicketActionExternal() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them (action, cart product, params,
     * hash, layout blocks); reordering one side without the other shifts every later value.
     */
    private TicketActionExternal(Parcel in) {
        action = in.readString();
        cartProduct = in.readParcelable(CartProduct.class.getClassLoader());
        params = in.readParcelable(ExternalProductIdentifier.class.getClassLoader());
        topSellerHash = in.readString();
        layoutBlocks = ParcelUtils.readParcelableList(in, BaseLayoutBlock.class.getClassLoader());
    }

    /**
     * Leaves layoutBlocks as the empty list and topSellerHash as "" from the field initialisers.
     */
    private TicketActionExternal(String action, CartProduct cartProduct, ExternalProductIdentifier params) {
        this.action = action;
        this.cartProduct = cartProduct;
        this.params = params;
    }

    private TicketActionExternal(String action, CartProduct cartProduct, ExternalProductIdentifier params, List<BaseLayoutBlock> layoutBlocks, String hash) {
        this.action = action;
        this.cartProduct = cartProduct;
        this.params = params;
        this.layoutBlocks = layoutBlocks;
        this.topSellerHash = hash;
    }

    /**
     * The result has no layout blocks and an empty top-seller hash, unlike actions built by
     * fromDto.
     */
    public static TicketActionExternal create(String action, CartProduct cartProduct, ExternalProductIdentifier params) {
        return new TicketActionExternal(action, cartProduct, params);
    }

    @Override
    public boolean forRebuy() {
        // The action must be non-null here, or equals is called on null and throws
        // NullPointerException; setAction, a parcel or a DTO can supply null in place of the ""
        // default.
        return getAction().equals("PRODUCT_EXTERNAL_REBUY");
    }

    @Override
    public boolean forTopSeller() {
        return getAction().equals("PRODUCT_EXTERNAL_PERSONAL_TOPSELLER");
    }

    @Override
    public boolean forFavorites() {
        return getAction().equals("PRODUCT_EXTERNAL_CREATE_FAVORITE");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeParcelable(cartProduct, flags);
        dest.writeParcelable(params, flags);
        dest.writeString(topSellerHash);
        ParcelUtils.writeParcelableCollection(dest, layoutBlocks, flags);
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
    public void setCartProduct(CartProduct cartProduct) {
        this.cartProduct = cartProduct;
    }

    public ExternalProductIdentifier getParams() {
        return params;
    }

    public void setParams(ExternalProductIdentifier params) {
        this.params = params;
    }

    /**
     * Delegates to the cart product, so it throws if cartProduct was never set.
     */
    public ProductIdentifier getProductIdentifier() {
        return cartProduct.getProductIdentifier();
    }

    public List<BaseLayoutBlock> getLayoutBlockList() {
        return layoutBlocks;
    }

    @Override
    public boolean isExternal() {
        return true;
    }

    @Override
    public String getHash() {
        return this.topSellerHash;
    }

    /**
     * Also delegates to the cart product and needs it to be non-null.
     */
    public String getTicketMatchingName() {
        return cartProduct.getTicketMatchingName();
    }

    /**
     * topSellerHash is not compared, so two actions that differ only in their hash are equal;
     * hashCode uses the same four fields to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TicketActionExternal)) return false;
        TicketActionExternal that = (TicketActionExternal) o;
        if (!Objects.equals(action, that.action)) return false;
        if (!Objects.equals(cartProduct, that.cartProduct))
            return false;
        if (!Objects.equals(params, that.params)) return false;
        return Objects.equals(layoutBlocks, that.layoutBlocks);
    }

    @Override
    public int hashCode() {
        // Each null field contributes 0. For example, with only action set, the result is
        // action.hashCode() * 31 * 31 * 31.
        int result = action != null ? action.hashCode() : 0;
        result = 31 * result + (cartProduct != null ? cartProduct.hashCode() : 0);
        result = 31 * result + (params != null ? params.hashCode() : 0);
        result = 31 * result + (layoutBlocks != null ? layoutBlocks.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild instances; newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<TicketActionExternal> CREATOR = new Parcelable.Creator<TicketActionExternal>() {
        @Override
        public TicketActionExternal createFromParcel(Parcel in) {
            return new TicketActionExternal(in);
        }

        @Override
        public TicketActionExternal[] newArray(int size) {
            return new TicketActionExternal[size];
        }
    };

    /**
     * Each DTO layout block goes through BaseLayoutBlock.fromDto into a new list.
     * dto.getLayoutBlocks() must be non-null, or the stream call throws.
     */
    public static TicketActionExternal fromDto(final TicketActionDto.TicketActionExternalDto dto) {
        return new TicketActionExternal(
                dto.getAction(),
                CartProduct.fromDto(dto.getCartProduct()),
                ExternalProductIdentifier.fromDto(dto.getExternalProductIdentifierDto()),
                dto.getLayoutBlocks().stream().map(BaseLayoutBlock::fromDto)
                        .collect(Collectors.toList()),
                dto.getTopSellerHash()
        );
    }
}
