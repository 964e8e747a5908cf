/*
 * Parcelable checkout summary holding the total price, a hint text, a quick-checkout string and
 * the product layout blocks. writeToParcel and the parcel constructor must keep the same field
 * order: price via writeValue, two strings, a presence byte, then the list.
 */
package app.payment;

import app.keystore.CollectionUtils;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.model.product.ProductLayoutBlock;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CheckoutInfo implements Parcelable {
	public static final Parcelable.Creator<CheckoutInfo> CREATOR = new Parcelable.Creator() {
		@Override
		public final Object createFromParcel(Parcel parcel) {
			return new CheckoutInfo(parcel);
		}

		@Override
		public final Object[] newArray(int size) {
			return new CheckoutInfo[size];
		}
	};
	private BigDecimal total_price;
	private String hint_text;
	private String quick_checkout;
	private List<ProductLayoutBlock> layout_blocks;

	CheckoutInfo(){}

	protected CheckoutInfo(Parcel parcel) {
		// readValue restores a null price as null, which hasTotalPrice reports.
		total_price = (BigDecimal) parcel.readValue(BigDecimal.class.getClassLoader());
		hint_text = parcel.readString();
		quick_checkout = parcel.readString();
		// A presence byte of 1 means a list follows, which keeps a null list distinct from an
		// empty one.
		if (parcel.readByte() == 1) {
			parcel.readList(layout_blocks = new ArrayList(), ProductLayoutBlock.class.getClassLoader());
		} else {
			layout_blocks = null;
		}
	}

	public final String getHintText() {
		return hint_text;
	}

	public final List getLayoutBlocks() {
		// Returns the result of filterAvailableProducts with the false flag, not the stored list.
		return CollectionUtils.filterAvailableProducts(layout_blocks, false);
	}

	public final BigDecimal getTotalPrice() {
		return total_price;
	}

	/**
	 * Returns true as soon as any block's fields are not empty. Blocks [empty, [f]] give true,
	 * while no blocks or all-empty blocks give false. The list must be non-null.
	 */
	public final boolean hasInvalidBlock() {
		Iterator<ProductLayoutBlock> iterator = layout_blocks.iterator();
		while (true) {
			boolean z;
			if (iterator.hasNext()) {
				if (ListUtils.isEmpty(iterator.next().getFields())) {
					continue;
				}
				z = false;
			} else {
				z = true;
			}
			return !z;
		}
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	public final boolean hasTotalPrice() {
		return total_price != null;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeValue(total_price);
		parcel.writeString(hint_text);
		parcel.writeString(quick_checkout);
		// Mirrors the presence byte read in the parcel constructor.
		if (layout_blocks == null) {
			parcel.writeByte((byte) 0);
		} else {
			parcel.writeByte((byte) 1);
			parcel.writeList(layout_blocks);
		}
	}
}
