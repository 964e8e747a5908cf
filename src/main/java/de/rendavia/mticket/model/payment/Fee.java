/*
 * Gson reads a payment method's fee from JSON through the SerializedName keys, and Android passes
 * it between components as a parcel. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: hint, amount, total price, then layout blocks. The two BigDecimal
 * values travel as Serializable. The has-methods let callers tell a missing amount or total apart
 * from a present one, and getLayoutBlocks can hand out copies of the blocks.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.product.BaseLayoutBlock;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Fee a payment method adds or changes: the hint shown to the user, the fee amount, the total
 * price including it, and the layout blocks the fee asks for.
 */
public class Fee implements Parcelable {

    public static final Creator<Fee> CREATOR = new Creator<Fee>() {
        @Override
        public Fee createFromParcel(Parcel in) {
            return new Fee(in);
        }

        @Override
        public Fee[] newArray(int size) {
            return new Fee[size];
        }
    };

    @SerializedName("hint_text")
    private String hintText;
    @SerializedName("amount")
    private BigDecimal amount;
    @SerializedName("total_price")
    private BigDecimal totalPrice;
    /**
     * Starts as an empty list, but the null checks below still allow for it being null.
     */
    @SerializedName("layout_blocks")
    private List<BaseLayoutBlock> layoutBlocks = new ArrayList<>();

    public Fee() {
    }

    /**
     * Must match the write order in writeToParcel exactly; any change to one side must be made to
     * the other as well.
     */
    protected Fee(Parcel in) {
        hintText = in.readString();
        amount = (BigDecimal) in.readSerializable();
        totalPrice = (BigDecimal) in.readSerializable();
        layoutBlocks = ParcelUtils.readParcelableList(in, BaseLayoutBlock.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hintText);
        dest.writeSerializable(amount);
        dest.writeSerializable(totalPrice);
        ParcelUtils.writeParcelableCollection(dest, layoutBlocks, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHintText() {
        return hintText;
    }

    public boolean hasAmount() {
        return amount != null;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public boolean hasTotalPrice() {
        return totalPrice != null;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public boolean hasLayoutBlocks() {
        return layoutBlocks != null && !layoutBlocks.isEmpty();
    }

    /**
     * @param copy whether the caller gets copies it may change, rather than the fee's own blocks
     */
    public List<BaseLayoutBlock> getLayoutBlocks(boolean copy) {
        // Without copy, the caller gets the fee's own list, or null, so any change to it reaches
        // this fee.
        if (!copy || layoutBlocks == null) {
            return layoutBlocks;
        }
        final List<BaseLayoutBlock> copies = new ArrayList<>(layoutBlocks.size());
        for (BaseLayoutBlock block : layoutBlocks) {
            // Each block is replaced in the result by its copy(); the fee's own list is left
            // unchanged.
            copies.add(block.copy());
        }
        return copies;
    }
}
