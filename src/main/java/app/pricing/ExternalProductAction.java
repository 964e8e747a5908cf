/*
 * Product action for an externally identified product, built from a response DTO, by
 * createFavorite, or from a Parcel. The action string decides the three action flags, the cart
 * product supplies the price and its identifiers, and the top-seller hash serves as the
 * description. Equality and hashing use action, cart product, identifier and layout blocks. The
 * parcel form carries those same four fields, so the hash is lost in a round trip.
 */
package app.pricing;

import app.login.MappingFunction;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.product.ExternalProductIdentifier;
import de.rendavia.mticket.model.product.ProductLayoutBlock;
import de.rendavia.mticket.model.product.ProductIdentifier;
import com.google.gson.annotations.SerializedName;
import de.rendavia.mobileservice.product.dto.ExternalProductIdentifierDto;
import de.rendavia.mobileservice.ticket.dto.TicketActionDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class ExternalProductAction extends ProductAction {
    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<ExternalProductAction> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ExternalProductAction(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ExternalProductAction[size];
        }
    };
    /**
     * Only the exact strings tested by isEnabled, isRefundable and isTaxIncluded make those flags
     * true.
     */
    private String action;
    private ExternalProductIdentifier params;

    @SerializedName("request_blocks")
    private CartProduct cartProduct;

    @SerializedName("personal_topseller_hash")
    private String topSellerHash;

    @SerializedName("layout_blocks")
    private List<ProductLayoutBlock> layoutBlocks;

    /**
     * Defaults are an empty action and hash, no identifier and an empty mutable list; cartProduct
     * stays null until it is set.
     */
    ExternalProductAction() {
        this.action = "";
        this.params = null;
        this.layoutBlocks = new ArrayList();
        this.topSellerHash = "";
    }

    // Leaves every field unset.
    public ExternalProductAction(int i) {
    }

    /**
     * The fixed action makes isEnabled true; the layout blocks and the hash stay empty.
     */
    public static ExternalProductAction createFavorite(CartProduct cartProduct, ExternalProductIdentifier externalProductIdentifier) {
        ExternalProductAction externalProductAction = new ExternalProductAction();
        externalProductAction.action = "PRODUCT_EXTERNAL_CREATE_FAVORITE";
        externalProductAction.cartProduct = cartProduct;
        externalProductAction.params = externalProductIdentifier;
        return externalProductAction;
    }

    /**
     * Requires the DTO's identifier and layout block list to be non-null, since both are
     * dereferenced; each block is converted by MappingFunction(0) into a new list.
     */
    public static ExternalProductAction fromResponse(TicketActionDto.TicketActionExternalDto ticketActionExternalDto) {
        String action = ticketActionExternalDto.getAction();
        CartProduct cartProduct = CartProduct.fromDto(ticketActionExternalDto.getCartProduct());
        ExternalProductIdentifierDto externalProductIdentifierDto = ticketActionExternalDto.getExternalProductIdentifierDto();
        ExternalProductIdentifier externalProductIdentifier = new ExternalProductIdentifier(externalProductIdentifierDto.getRef(), externalProductIdentifierDto.getPath(), externalProductIdentifierDto.getService());
        List layoutBlocks = (List) ticketActionExternalDto.getLayoutBlocks().stream().map(new MappingFunction(0)).collect(Collectors.toList());
        String topSellerHash = ticketActionExternalDto.getTopSellerHash();
        ExternalProductAction externalProductAction = new ExternalProductAction();
        externalProductAction.action = action;
        externalProductAction.cartProduct = cartProduct;
        externalProductAction.params = externalProductIdentifier;
        externalProductAction.layoutBlocks = layoutBlocks;
        externalProductAction.topSellerHash = topSellerHash;
        return externalProductAction;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * topSellerHash is left out, so two actions that differ only in hash are equal; hashCode uses
     * the same four fields.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ExternalProductAction)) {
            return false;
        }
        ExternalProductAction externalProductAction = (ExternalProductAction) other;
        if (Objects.equals(this.action, externalProductAction.action) && Objects.equals(this.cartProduct, externalProductAction.cartProduct) && Objects.equals(this.params, externalProductAction.params)) {
            return Objects.equals(this.layoutBlocks, externalProductAction.layoutBlocks);
        }
        return false;
    }

    public final List<ProductLayoutBlock> getLayoutBlocks() {
        return this.layoutBlocks;
    }

    /**
     * The description is the top-seller hash rather than a text field.
     */
    @Override
    public final String getDescription() {
        return this.topSellerHash;
    }

    /**
     * The label is the raw action string.
     */
    @Override
    public final String getLabel() {
        return this.action;
    }

    public final ExternalProductIdentifier getParams() {
        return this.params;
    }

    /**
     * Both cart accessors require cartProduct to be set, which the default constructor does not
     * do.
     */
    public final ProductIdentifier getCartPrice() {
        return this.cartProduct.getProductIdentifier();
    }

    public final String getCartProductId() {
        return this.cartProduct.getTicketMatchingName();
    }

    @Override
    public final CartProduct getPrice() {
        return this.cartProduct;
    }

    /**
     * A 31-multiplier chain with 0 for each null field: with every field null the result is 0.
     */
    @Override
    public final int hashCode() {
        String action = this.action;
        int hashCode = (action != null ? action.hashCode() : 0) * 31;
        CartProduct cartProduct = this.cartProduct;
        int hashCode2 = (hashCode + (cartProduct != null ? cartProduct.hashCode() : 0)) * 31;
        ExternalProductIdentifier externalProductIdentifier = this.params;
        int hashCode3 = (hashCode2 + (externalProductIdentifier != null ? externalProductIdentifier.hashCode() : 0)) * 31;
        List<ProductLayoutBlock> list = this.layoutBlocks;
        return hashCode3 + (list != null ? list.hashCode() : 0);
    }

    /**
     * action must be non-null here and in the two flag methods below.
     */
    @Override
    public final boolean isEnabled() {
        return this.action.equals("PRODUCT_EXTERNAL_CREATE_FAVORITE");
    }

    @Override
    public final boolean isRefundable() {
        return this.action.equals("PRODUCT_EXTERNAL_REBUY");
    }

    /**
     * Always true for this class, unlike the fixed false in RenteroProductAction.
     */
    @Override
    public final boolean isSelected() {
        return true;
    }

    @Override
    public final boolean isTaxIncluded() {
        return this.action.equals("PRODUCT_EXTERNAL_PERSONAL_TOPSELLER");
    }

    /**
     * Replacing the cart product changes equals, hashCode and both cart accessors.
     */
    @Override
    public final void setPrice(CartProduct cartProduct) {
        this.cartProduct = cartProduct;
    }

    /**
     * Writes action, cart product, identifier, then layout blocks; topSellerHash is not written.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.action);
        parcel.writeParcelable(this.cartProduct, flags);
        parcel.writeParcelable(this.params, flags);
        ParcelUtils.writeParcelableCollection(parcel, this.layoutBlocks, flags);
    }

    /**
     * The defaults are set first, so topSellerHash is empty after unparceling; the fields are then
     * read in the order writeToParcel wrote them, each with its own class's loader.
     */
    ExternalProductAction(Parcel parcel) {
        this.action = "";
        this.params = null;
        this.layoutBlocks = new ArrayList();
        this.topSellerHash = "";
        this.action = parcel.readString();
        this.cartProduct = (CartProduct) parcel.readParcelable(CartProduct.class.getClassLoader());
        this.params = (ExternalProductIdentifier) parcel.readParcelable(ExternalProductIdentifier.class.getClassLoader());
        this.layoutBlocks = ParcelUtils.readParcelableList(parcel, ProductLayoutBlock.class.getClassLoader());
    }
}
