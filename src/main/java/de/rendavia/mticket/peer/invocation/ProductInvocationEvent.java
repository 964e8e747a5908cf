/*
 * Invocation event for product calls whose argument description shrinks to the product identifier
 * when one is present, and otherwise falls back to the inherited pretty-printed JSON. Its parcel
 * CREATOR rebuilds instances through the parcel constructor.
 */
package de.rendavia.mticket.peer.invocation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

@SuppressWarnings("WeakerAccess")
public final class ProductInvocationEvent extends InvocationEvent {

    public ProductInvocationEvent(final Kind type, final String method, final JsonObject arguments, final Result result,
            final Throwable exception) {
        // Always stamps the current time, using the parent constructor that accepts any Throwable.
        super(System.currentTimeMillis(), type, method, arguments, result, exception);
    }

    public ProductInvocationEvent(final Parcel in) {
        super(in);
    }


    @Override
    public final String describeArguments() {
        final JsonElement arguments = this.getArguments();
        if (arguments != null && arguments instanceof JsonObject) {
            final JsonObject object = arguments.getAsJsonObject();
            final JsonElement productData = object.get("productData");
            if (productData != null && productData instanceof JsonObject) {
                final JsonObject objectProductData = productData.getAsJsonObject();
                final JsonElement productIdentifier = objectProductData.get("productIdentifier");
                if (productIdentifier != null && productIdentifier instanceof JsonPrimitive) {
                    return "Product: " + productIdentifier.getAsString();
                }
            }
        }
        return super.describeArguments();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<ProductInvocationEvent> CREATOR = new Creator<ProductInvocationEvent>() {
        @Override
        public ProductInvocationEvent createFromParcel(final Parcel in) {
            // Reading relies on the parent's fixed field order, so subclass and parent share one
            // parcel layout.
            return new ProductInvocationEvent(in);
        }

        @Override
        public ProductInvocationEvent[] newArray(final int size) {
            return new ProductInvocationEvent[size];
        }
    };
}
