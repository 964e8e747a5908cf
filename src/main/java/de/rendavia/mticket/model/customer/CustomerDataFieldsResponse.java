/*
 * Holds the list of layout blocks that describe the customer data form, along with a flag saying
 * whether the request used authentication. Instances come from a CustomerDataFieldsResponseDto,
 * from a Parcel, or from a caller's list. When parceled, the block count is written first, then
 * each block inline, then the flag as one byte. fromDto leaves the flag false, so it has to be set
 * afterwards through usedAuthentication(boolean).
 */
package de.rendavia.mticket.model.customer;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mobileservice.customer.datafields.dto.CustomerDataFieldsResponseDto;
import de.rendavia.mticket.model.product.BaseLayoutBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class CustomerDataFieldsResponse implements Parcelable {

    private List<BaseLayoutBlock> layout_blocks;
    private boolean usedAuthentication;

    /**
     * Copies the caller's list, so later changes to that list do not affect this object. A null
     * list gives an empty one.
     */
    public CustomerDataFieldsResponse(List<BaseLayoutBlock> layout_blocks) {
        this.layout_blocks = new ArrayList<BaseLayoutBlock>();
        if (layout_blocks != null) {
            this.layout_blocks.addAll(layout_blocks);
        }
    }

    public CustomerDataFieldsResponse() {
        // The cast selects the list constructor. Without it, a bare null would be ambiguous with
        // the Parcel constructor.
        this((List<BaseLayoutBlock>)null);
    }

    public static final Creator<CustomerDataFieldsResponse> CREATOR = new Creator<CustomerDataFieldsResponse>() {
        @Override
        public CustomerDataFieldsResponse createFromParcel(Parcel source) {
            return new CustomerDataFieldsResponse(source);
        }

        @Override
        public CustomerDataFieldsResponse[] newArray(int size) {
            return new CustomerDataFieldsResponse[size];
        }
    };

    /**
     * Expects the block count first, then the blocks. Each block is rebuilt with
     * BaseLayoutBlock.CREATOR, because writeToParcel writes no type marker for the blocks.
     */
    CustomerDataFieldsResponse(Parcel in) {
        int blocksSize = in.readInt();
        this.layout_blocks = new ArrayList<>();
        for (int i = 0; i < blocksSize; i++) {
            this.layout_blocks.add(BaseLayoutBlock.CREATOR.createFromParcel(in));
        }
        // Any non-zero byte counts as true, which matches the 1 or 0 written below.
        this.usedAuthentication = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count has to come before the blocks so the reader knows how many to read.
        dest.writeInt(this.layout_blocks.size());
        for (BaseLayoutBlock item : this.layout_blocks) {
            // Writes each block's data directly instead of using writeParcelable, which keeps the
            // format in line with the CREATOR-based reading.
            item.writeToParcel(dest, flags);
        }
        dest.writeByte((byte) (this.usedAuthentication ? 1 : 0));
    }

    /**
     * Replaces the empty list with the converted DTO blocks. dto.getLayoutBlocks() must be
     * non-null.
     */
    public static CustomerDataFieldsResponse fromDto(CustomerDataFieldsResponseDto dto) {
        CustomerDataFieldsResponse model = new CustomerDataFieldsResponse();
        model.layout_blocks = dto.getLayoutBlocks().stream().map(BaseLayoutBlock::fromDto).collect(Collectors.toList());
        return model;
    }

    /**
     * Returns the internal list rather than a copy, so any change a caller makes shows up here.
     */
    public List<BaseLayoutBlock> getLayoutBlocks() {
        return layout_blocks;
    }

    /**
     * Setter overload of the method below. It records whether authentication was used for the
     * request.
     */
    public void usedAuthentication(boolean auth) {
        this.usedAuthentication = auth;
    }

    public boolean usedAuthentication() {
        return this.usedAuthentication;
    }

}
