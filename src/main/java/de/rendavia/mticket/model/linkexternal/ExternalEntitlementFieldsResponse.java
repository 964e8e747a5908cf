/*
 * Wraps the list of layout blocks that describe the fields of an external entitlement, and parcels
 * it as a block count followed by each block written in place. Each block is written with its own
 * writeToParcel and read back through BaseLayoutBlock.CREATOR, so no class name is stored per
 * entry and reader and writer must agree on that layout.
 */
package de.rendavia.mticket.model.linkexternal;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.product.BaseLayoutBlock;

import java.util.ArrayList;
import java.util.List;

public class ExternalEntitlementFieldsResponse implements Parcelable {

    private List<BaseLayoutBlock> layout_blocks;

    /**
     * Copies the given blocks into a new ArrayList, so later changes to the caller's list do not
     * reach this object, and null gives an empty list, so layout_blocks is never null.
     */
    public ExternalEntitlementFieldsResponse(List<BaseLayoutBlock> layout_blocks) {
        this.layout_blocks = new ArrayList<>();

        if (layout_blocks != null) {
            this.layout_blocks.addAll(layout_blocks);
        }
    }

    public ExternalEntitlementFieldsResponse() {
        // The cast selects the List constructor, because a bare null would match both it and the
        // Parcel constructor and fail to compile.
        this((List<BaseLayoutBlock>) null);
    }

    ExternalEntitlementFieldsResponse(Parcel parcel) {
        // The count must be the one writeToParcel wrote first, and a count of zero leaves an empty
        // list with nothing more read from the parcel.
        int blocks = parcel.readInt();
        layout_blocks = new ArrayList<>();
        for (int i = 0; i < blocks; i++) {
            layout_blocks.add(BaseLayoutBlock.CREATOR.createFromParcel(parcel));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(layout_blocks.size());
        for (BaseLayoutBlock block : layout_blocks) {
            block.writeToParcel(dest, flags);
        }
    }

    public static final Creator<ExternalEntitlementFieldsResponse> CREATOR = new Creator<ExternalEntitlementFieldsResponse>() {

        public ExternalEntitlementFieldsResponse createFromParcel(Parcel in) {
            return new ExternalEntitlementFieldsResponse(in);
        }

        public ExternalEntitlementFieldsResponse[] newArray(int size) {
            return new ExternalEntitlementFieldsResponse[size];
        }
    };

    public List<BaseLayoutBlock> getLayoutBlocks() {
        // Returns the internal list itself, so changes made by a caller alter this response and
        // what it writes to a parcel.
        return layout_blocks;
    }
}
