/*
 * Holds an ordered list of product layout blocks plus an authentication flag, and carries them
 * between Android components as a Parcelable. Blocks come either from a customer data fields
 * response, each one converted through a mapping function, or from a parcel. writeToParcel and the
 * parcel constructor must keep the same order: the block count, then each block, then the flag
 * byte.
 */
package app.layout;

import app.login.MappingFunction;

import android.os.Parcel;
import android.os.Parcelable;

import customer.datafields.CustomerDataFieldsResponseDto;

import de.rendavia.mticket.model.product.ProductLayoutBlock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public final class ProductLayout implements Parcelable {
    public static final Parcelable.Creator<ProductLayout> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ProductLayout(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ProductLayout[size];
        }
    };
    private List<ProductLayoutBlock> layout_blocks;
    private boolean usedAuthentication;

    public ProductLayout() {
        layout_blocks = new ArrayList();
    }

    ProductLayout(Parcel parcel) {
        // The count is read first so exactly that many blocks are rebuilt before the flag byte is
        // reached; a count of zero gives an empty list.
        int count = parcel.readInt();
        this.layout_blocks = new ArrayList();
        for (int i = 0; i < count; i++) {
            layout_blocks.add(ProductLayoutBlock.CREATOR.createFromParcel(parcel));
        }
        this.usedAuthentication = parcel.readByte() != 0;
    }

    public static ProductLayout fromBlocks(CustomerDataFieldsResponseDto customerDataFieldsResponseDto) {
        ProductLayout productLayout = new ProductLayout();
        // Replaces the empty list with each response block converted through the mapping function,
        // keeping their order; usedAuthentication stays false.
        productLayout.layout_blocks = customerDataFieldsResponseDto.getLayoutBlocks().stream().map(new MappingFunction(0)).collect(Collectors.toList());
        return productLayout;
    }

    public final List<ProductLayoutBlock> getLayoutBlocks() {
        return layout_blocks;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.layout_blocks.size());
        Iterator<ProductLayoutBlock> it = this.layout_blocks.iterator();
        while (it.hasNext()) {
            it.next().writeToParcel(parcel, flags);
        }
        // Written as a single byte, 1 for true and 0 for false, because the constructor reads any
        // nonzero byte back as true.
        parcel.writeByte((byte) (this.usedAuthentication ? 1 : 0));
    }
}
