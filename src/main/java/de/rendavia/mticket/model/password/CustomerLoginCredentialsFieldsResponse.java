/*
 * Holds the layout blocks that describe which login credential fields to render, and carries them
 * between Android components as a parcel. The public constructors always build a fresh list, so
 * the field is never null. The parcel form is the block count followed by each block's own data.
 * The parcel constructor reads the count back and rebuilds that many blocks in order.
 */
package de.rendavia.mticket.model.password;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.product.BaseLayoutBlock;

import java.util.ArrayList;
import java.util.List;

public class CustomerLoginCredentialsFieldsResponse implements Parcelable {

    public static final Creator<CustomerLoginCredentialsFieldsResponse> CREATOR = new Creator<CustomerLoginCredentialsFieldsResponse>() {
        @Override
        public CustomerLoginCredentialsFieldsResponse createFromParcel(Parcel in) {
            return new CustomerLoginCredentialsFieldsResponse(in);
        }

        @Override
        public CustomerLoginCredentialsFieldsResponse[] newArray(int size) {
            return new CustomerLoginCredentialsFieldsResponse[size];
        }
    };

    /**
     * List of fields which should be rendered
     */
    private List<BaseLayoutBlock> layout_blocks;

    /**
     * Copies the given blocks into a new list, so later changes to the caller's list don't reach
     * this object; null yields an empty list.
     */
    public CustomerLoginCredentialsFieldsResponse(List<BaseLayoutBlock> layout_blocks) {
        this.layout_blocks = new ArrayList<BaseLayoutBlock>();
        if (layout_blocks != null) {
            this.layout_blocks.addAll(layout_blocks);
        }
    }

    public CustomerLoginCredentialsFieldsResponse() {
        this((List<BaseLayoutBlock>) null);
    }

    CustomerLoginCredentialsFieldsResponse(Parcel in) {
        int layoutBlocksCount = in.readInt();

        this.layout_blocks = new ArrayList<BaseLayoutBlock>();
        for (int i = 0; i < layoutBlocksCount; i++) {
            this.layout_blocks.add(BaseLayoutBlock.CREATOR.createFromParcel(in));
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No type marker is written per block, so each entry is rebuilt by
        // BaseLayoutBlock.CREATOR.
        dest.writeInt(this.layout_blocks.size());
        for (BaseLayoutBlock tmpBaseLayoutBlock : this.layout_blocks) {
            tmpBaseLayoutBlock.writeToParcel(dest, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the internal list itself, so changes made through it alter this response.
     */
    public List<BaseLayoutBlock> getLayoutBlocks() {
        return this.layout_blocks;
    }
}
