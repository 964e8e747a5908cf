/*
 * Holds one widget entry's display fields and a string object identifier, plus a data payload kept
 * as a JSON tree or as text. The identifier is parsed on demand, either as JSON into a
 * ProductIdentifier or as a decimal number through getIdAsLong and getIdAsInt. getDataString
 * derives and caches text from the tree, while setDataString replaces the text and drops the tree.
 */
package app.ticket.widget;

import com.google.gson.JsonElement;

import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.model.product.ProductIdentifier;

import payment.model.JsonModel;

public final class WidgetItem extends JsonModel {
    private String mDataString;
    private final String mObjectIdentifier;
    private JsonElement mDataJson;
    /**
     * The numeric id is separate from mObjectIdentifier; getId and setId touch only this field.
     */
    private long mId;
    private String mPrice;
    private int mPosition;
    private int mState;
    private String mSubtitle;
    private String mTitle;
    private int mType;

    public WidgetItem(long id, int position, int state, int type, String objectIdentifier, String price, String title, String subtitle) {
        this.mId = id;
        this.mPosition = position;
        this.mState = state;
        this.mType = type;
        this.mObjectIdentifier = objectIdentifier;
        this.mPrice = price;
        this.mTitle = title;
        this.mSubtitle = subtitle;
    }

    /**
     * Reads mObjectIdentifier as a ProductIdentifier on every call, so nothing is cached between
     * calls.
     */
    public final ProductIdentifier getProduct() {
        return (ProductIdentifier) GsonFactory.getGson().fromJson(this.mObjectIdentifier, ProductIdentifier.class);
    }

    // Lazily serializes the JSON data and caches the result
    public final String getDataString() {
        String data;
        data = mDataString;
        // If no text is cached and the JSON is absent or JSON null, the method returns null and
        // checks again on the next call.
        if (data == null && !GsonFactory.isJsonNull(mDataJson)) {
            data = mDataJson.toString();
            mDataString = data;
        }
        return data;
    }

    public final long getIdAsLong() {
        // Parses the object identifier, not mId, so "42" gives 42L and a non-numeric identifier
        // throws NumberFormatException.
        return Long.parseLong(mObjectIdentifier);
    }

    public final long getId() {
        return this.mId;
    }

    public final int getIdAsInt() {
        // Narrower than getIdAsLong: "3000000000" parses as a long but throws
        // NumberFormatException here.
        return Integer.parseInt(this.mObjectIdentifier);
    }

    public final int getPosition() {
        return this.mPosition;
    }

    public final String getPrice() {
        return this.mPrice;
    }

    public final int getState() {
        return this.mState;
    }

    public final String getSubtitle() {
        return this.mSubtitle;
    }

    public final String getTitle() {
        return this.mTitle;
    }

    public final int getType() {
        return this.mType;
    }

    public final void setDataString(String json) {
        // Dropping the tree means a later setDataString(null) makes getDataString return null,
        // since it cannot rebuild text from the discarded JSON.
        mDataJson = null;
        mDataString = json;
    }

    public final void setId(long number) {
        this.mId = number;
    }

    public final void setPrice(String str) {
        this.mPrice = str;
    }
}
