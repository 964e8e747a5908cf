/*
 * Holds the cart-wide part of a price response: the layout blocks to show and the validation
 * errors. It converts to and from the service DTO and travels across Parcels. The layout blocks
 * can be read as the stored list, as per-block copies, or rebuilt as ProductLayoutBlock objects
 * through each block's DTO form.
 */
package de.rendavia.mticket.model.cartprice;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import de.rendavia.mobileservice.cartPrice.dto.CartSummaryDto;
import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.price.ValidationError;
import de.rendavia.mticket.model.product.BaseLayoutBlock;
import de.rendavia.mticket.model.product.ProductLayoutBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class CartSummary implements Parcelable {

    private List<BaseLayoutBlock> layout_blocks;
    private List<ValidationError> errors;

    /**
     * errors starts as an immutable empty list and layout_blocks starts null, so
     * getLayoutBlocksCopied and toDto need blocks set first.
     */
    public CartSummary() {
        errors = Collections.emptyList();
    }

    /**
     * @return deep copy of layout blocks
     */
    public List<BaseLayoutBlock> getLayoutBlocksCopied() {
        final List<BaseLayoutBlock> result = new ArrayList<>();
        // Unlike getBlocks, this does not check for null, so layout_blocks must be set.
        for (BaseLayoutBlock block : layout_blocks) {
            result.add(block.copy());
        }
        return result;
    }

    /**
     * @return the layout blocks as product layout blocks, in the form the checkout views read them
     */
    public List<ProductLayoutBlock> getBlocks() {
        final List<ProductLayoutBlock> result = new ArrayList<>();
        if (layout_blocks != null) {
            for (BaseLayoutBlock block : layout_blocks) {
                // Converts each block to its DTO and back as a ProductLayoutBlock; a null block
                // list gives an empty result.
                result.add(ProductLayoutBlock.fromDto(block.toDto()));
            }
        }
        return result;
    }

    public boolean hasLayoutBlocks() {
        return layout_blocks != null && layout_blocks.size() > 0;
    }

    protected CartSummary(Parcel in) {
        // Reads the lists in the order writeToParcel writes them; requireNonNull makes a null
        // error list fail here instead of later.
        layout_blocks = ParcelUtils.readParcelableList(in, BaseLayoutBlock.class.getClassLoader());
        this.errors = Objects.requireNonNull(ParcelUtils.readParcelableList(in, ValidationError.class.getClassLoader()));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeParcelableCollection(dest, layout_blocks, flags);
        ParcelUtils.writeParcelableCollection(dest, errors, flags);
    }

    @NonNull
    public CartSummaryDto toDto() {
        return new CartSummaryDto(
                this.layout_blocks.stream()
                        .map(BaseLayoutBlock::toDto)
                        .collect(Collectors.toList()),
                this.errors.stream()
                        .map(ValidationError::toDto)
                        .collect(Collectors.toList())
        );
    }

    /**
     * Maps both DTO lists element by element; the DTO must supply both lists.
     */
    public static CartSummary fromDto(CartSummaryDto dto) {
        CartSummary cartSummary = new CartSummary();
        cartSummary.layout_blocks = dto.getLayoutBlocks().stream()
                .map(BaseLayoutBlock::fromDto)
                .collect(Collectors.toList());
        cartSummary.errors = dto.getErrors().stream()
                .map(ValidationError::fromDto)
                .collect(Collectors.toList());
        return cartSummary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CartSummary> CREATOR = new Creator<CartSummary>() {
        @Override
        public CartSummary createFromParcel(Parcel in) {
            return new CartSummary(in);
        }

        @Override
        public CartSummary[] newArray(int size) {
            return new CartSummary[size];
        }
    };

    public List<ValidationError> getErrors() {
        return errors;
    }

    public void setErrors(List<ValidationError> errors) {
        this.errors = errors;
    }

    public List<BaseLayoutBlock> getLayoutBlocks() {
        return layout_blocks;
    }

    public void setLayoutBlocks(List<BaseLayoutBlock> layout_blocks) {
        this.layout_blocks = layout_blocks;
    }
}
