/*
 * Holds one saved favourite: its id, name, a product identifier, product reference, path and
 * service strings, stored field values with their summary, and an optional TicketAction. It is
 * Parcelable, so CREATOR rebuilds it through the Parcel constructor, which has to read the ten
 * fields in exactly the order writeToParcel writes them. equals, hashCode and toString all cover
 * the same ten fields. Price parameters come from the TicketAction when one is set, and from an
 * empty CartProduct otherwise.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.ticket.action.TicketAction;
import de.rendavia.mticket.model.cartprice.CartProduct;
import payment.model.JsonModel;

import java.util.Objects;

public final class BaseFavorite extends JsonModel implements ProductProvider, Parcelable {

    /**
     * Android looks up this public static CREATOR when unparcelling; createFromParcel hands the
     * Parcel to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<BaseFavorite> CREATOR = new Creator<BaseFavorite>() {
        @Override
        public BaseFavorite createFromParcel(Parcel source) {
            return new BaseFavorite(source);
        }

        @Override
        public BaseFavorite[] newArray(int size) {
            return new BaseFavorite[size];
        }
    };
    private String backend_key;
    /**
     * Primitive, so equals compares it with == rather than Objects.equals; it is the first value
     * written to and read from the Parcel.
     */
    private int favorite_id = 0;
    private String favorite_name;
    private ProductIdentifier mProductIdentifier;
    private String product_ref;
    private String product_path;
    private String product_service;
    private String favorite_field_values;
    private String favorite_field_summary;
    /**
     * May be null: getPriceParameters then falls back to an empty CartProduct, and
     * writeParcelable/readParcelable carry the null through a round trip.
     */
    private TicketAction ticketAction;

    public BaseFavorite() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: the int id, two strings, the identifier,
     * five strings, then the action. Swapping any two reads shifts every later value, so this
     * constructor and writeToParcel must always change together.
     */
    public BaseFavorite(Parcel source) {
        this.favorite_id = source.readInt();
        this.backend_key = source.readString();
        this.favorite_name = source.readString();
        this.mProductIdentifier = source.readParcelable(ProductIdentifier.class.getClassLoader());
        this.product_ref = source.readString();
        this.product_path = source.readString();
        this.product_service = source.readString();
        this.favorite_field_values = source.readString();
        this.favorite_field_summary = source.readString();
        // product_service is written and read right after product_path, so it survives a parcel
        // round trip and copies of a favourite still compare equal.
        this.ticketAction = source.readParcelable(TicketAction.class.getClassLoader());
    }

    @Override
    public ProductIdentifier getProductDetails() {
        return mProductIdentifier;
    }

    /**
     * Never returns null. With a TicketAction it returns that action's CartProduct; otherwise it
     * builds a new empty CartProduct on every call, so edits made to that fallback are not kept on
     * the favourite.
     */
    public CartProduct getPriceParameters() {
        if (ticketAction != null) {
            return ticketAction.getCartProduct();
        }
        return new CartProduct();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getFavoriteId() {
        return favorite_id;
    }

    public void setFavoriteId(int favorite_id) {
        this.favorite_id = favorite_id;
    }

    public String getFieldSummary() {
        return favorite_field_summary;
    }

    public void setFieldSummary(String favorite_field_summary) {
        this.favorite_field_summary = favorite_field_summary;
    }

    public String getFavoriteName() {
        return favorite_name;
    }

    public void setFavoriteName(String favorite_name) {
        this.favorite_name = favorite_name;
    }

    public ProductIdentifier getProductIdentifier() {
        return mProductIdentifier;
    }

    public void setProductIdentifier(ProductIdentifier productIdentifier) {
        mProductIdentifier = productIdentifier;
    }

    public void setProductRef(String product_ref) {
        this.product_ref = product_ref;
    }

    public void setProductPath(String product_path) {
        this.product_path = product_path;
    }

    public String getProductPath() {
        return product_path;
    }

    public String getProductRef() {
        return product_ref;
    }

    /**
     * Each nested Parcelable gets the same flags that were passed in. A new field needs a matching
     * read at the same position in the Parcel constructor, and entries in equals, hashCode and
     * toString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.favorite_id);
        dest.writeString(this.backend_key);
        dest.writeString(this.favorite_name);
        dest.writeParcelable(this.mProductIdentifier, flags);
        dest.writeString(this.product_ref);
        dest.writeString(this.product_path);
        dest.writeString(this.product_service);
        dest.writeString(this.favorite_field_values);
        dest.writeString(this.favorite_field_summary);
        dest.writeParcelable(this.ticketAction, flags);
    }

    /**
     * Compares all ten fields; Objects.equals treats two nulls as equal, so two favourites fresh
     * from the no-argument constructor are equal. The getClass check rejects any object of another
     * type.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BaseFavorite other = (BaseFavorite) obj;
        return favorite_id == other.favorite_id
                && Objects.equals(backend_key, other.backend_key)
                && Objects.equals(favorite_name, other.favorite_name)
                && Objects.equals(mProductIdentifier, other.mProductIdentifier)
                && Objects.equals(product_ref, other.product_ref)
                && Objects.equals(product_path, other.product_path)
                && Objects.equals(product_service, other.product_service)
                && Objects.equals(favorite_field_values, other.favorite_field_values)
                && Objects.equals(favorite_field_summary, other.favorite_field_summary)
                && Objects.equals(ticketAction, other.ticketAction);

    }

    /**
     * Hashes exactly the fields that equals compares, so equal favourites always produce the same
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(favorite_id, backend_key, favorite_name, mProductIdentifier, product_ref, product_path, product_service, favorite_field_values, favorite_field_summary, ticketAction);
    }

    @Override
    public String toString() {
        // The JsonModel representation from super.toString() follows after the closing brace.
        return "BaseFavorite{" +
                "favorite_id=" + favorite_id +
                ", backend_key='" + backend_key + '\'' +
                ", favorite_name='" + favorite_name + '\'' +
                ", mProductIdentifier=" + mProductIdentifier +
                ", product_ref='" + product_ref + '\'' +
                ", product_path='" + product_path + '\'' +
                ", product_service='" + product_service + '\'' +
                ", favorite_field_values='" + favorite_field_values + '\'' +
                ", favorite_field_summary='" + favorite_field_summary + '\'' +
                ", ticketAction=" + ticketAction +
                "} " + super.toString();
    }

    public TicketAction getTicketAction() {
        return ticketAction;
    }

    public void setTicketAction(TicketAction ticketAction) {
        this.ticketAction = ticketAction;
    }
}
