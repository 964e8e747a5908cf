/*
 * Cart context provider that holds its own CartContext, reports it as not global, and can be
 * parceled. The context is created on first read when none was given.
 */
package de.rendavia.mticket.fragment.context;

import android.os.Parcel;
import android.os.Parcelable;

public class QuickBuyCartContext implements CartContextProvider, Parcelable {
    private CartContext mCartContext;

    public QuickBuyCartContext(CartContext context) {
        this.mCartContext = context;
    }

    @Override
    public boolean isGlobal() {
        return false;
    }

    @Override
    public CartContext getCartContext() {
        // Lazy creation means a null passed to the constructor or setter is replaced by an empty
        // CartContext on the next read.
        if (mCartContext == null) {
            mCartContext = new CartContext();
        }
        return mCartContext;
    }

    public void setCartContext(CartContext cartContext) {
        mCartContext = cartContext;
    }

    @Override
    public void clearCartContext() {
        // Uses the field directly, without the lazy creation, so it needs a non-null context: one
        // passed in, or one made by an earlier getCartContext.
        mCartContext.clearData();
    }

    protected QuickBuyCartContext(Parcel in) {
        // Reads the one value that writeToParcel writes, using CartContext's class loader so
        // readValue can rebuild that type; a null written there comes back as null.
        mCartContext = (CartContext) in.readValue(CartContext.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(mCartContext);
    }

    @Override
    public int describeContents() {
        // Zero marks the parcel as holding no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<QuickBuyCartContext> CREATOR = new Parcelable.Creator<QuickBuyCartContext>() {
        @Override
        public QuickBuyCartContext createFromParcel(Parcel in) {
            return new QuickBuyCartContext(in);
        }

        @Override
        public QuickBuyCartContext[] newArray(int size) {
            return new QuickBuyCartContext[size];
        }
    };
}
