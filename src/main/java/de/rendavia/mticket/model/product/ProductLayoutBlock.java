/*
 * Represents one block of a product's input form: a headline, hint text and a list of layout
 * fields, optionally bound to the product identifier that owns it. Blocks are built from a
 * LayoutBlockDto or from a Parcel. toDto turns a block back into a LayoutBlockDto, and
 * toBaseLayoutBlock turns it into a BaseLayoutBlock for the layout views. The identifier is not
 * parcelled; BaseProduct.getLayoutBlocks sets it on each block.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mobileservice.core.model.LayoutBlockDto;
import payment.model.JsonModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class ProductLayoutBlock extends JsonModel implements Parcelable {
    public static final Parcelable.Creator<ProductLayoutBlock> CREATOR = new Parcelable.Creator<ProductLayoutBlock>() {
        @Override
        public ProductLayoutBlock createFromParcel(Parcel source) {
            return new ProductLayoutBlock(source);
        }

        @Override
        public ProductLayoutBlock[] newArray(int size) {
            return new ProductLayoutBlock[size];
        }
    };
    private List<BaseLayoutField> fields;
    private String headline;
    private String hint_text;
    private ProductIdentifier mProductIdentifier;
    /**
     * Carried through the Parcel as an int but set by nothing else in this class; fromDto and the
     * no-argument constructor leave it at 0.
     */
    private transient int mtBlockOrder;

    public static ProductLayoutBlock fromDto(LayoutBlockDto dto) {
        ProductLayoutBlock block = new ProductLayoutBlock();
        block.headline = dto.getHeadline();
        block.hint_text = dto.getHintText();
        // A null DTO field list becomes Collections.emptyList(), which cannot be modified;
        // otherwise each DTO is mapped through FieldDtoMapper into a new list. The identifier is
        // left unset, so the block stays unbound until setProductIdentifier is called.
        block.fields = dto.getFields() != null ? (List) dto.getFields().stream().map(new FieldDtoMapper()).collect(Collectors.toList()) : Collections.emptyList();
        return block;
    }

    public ProductLayoutBlock() {
    }

    /**
     * Reads the four values writeToParcel writes, in the same order. The fields always come back
     * as a mutable ArrayList, and mProductIdentifier stays null.
     */
    ProductLayoutBlock(Parcel parcel) {
        this.headline = parcel.readString();
        this.hint_text = parcel.readString();
        ArrayList<BaseLayoutField> fields = new ArrayList<>();
        parcel.readList(fields, BaseLayoutField.class.getClassLoader());
        this.fields = fields;
        this.mtBlockOrder = parcel.readInt();
    }

    /**
     * Returns the first non-null field whose name equals fieldName, or null when there is none.
     * fieldName must not be null, because equals is called on it.
     */
    public BaseLayoutField findField(String fieldName) {
        for (BaseLayoutField field : ListUtils.safe(this.fields)) {
            if (field != null && fieldName.equals(field.getName())) {
                return field;
            }
        }
        return null;
    }

    public List<BaseLayoutField> getFields() {
        return ListUtils.safe(this.fields);
    }

    /**
     * The same block as the layout views take it (BaseLayoutBlock): headline, hint text, fields
     * and the product it is bound to.
     */
    public BaseLayoutBlock toBaseLayoutBlock() {
        BaseLayoutBlock block = new BaseLayoutBlock();
        block.setHeadline(headline);
        block.setHintText(hint_text);
        block.setFields(getFields());
        block.setProductIdentifier(mProductIdentifier);
        return block;
    }

    /**
     * BaseProduct.getVisibleFields joins these per-block lists; the order follows the fields list.
     */
    ArrayList<BaseLayoutField> getVisibleFields() {
        ArrayList<BaseLayoutField> visibleFields = new ArrayList<>();
        for (BaseLayoutField field : ListUtils.safe(this.fields)) {
            if (field.isVisible()) {
                visibleFields.add(field);
            }
        }
        return visibleFields;
    }

    /**
     * Uses a pooled Parcel as scratch space for ParcelUtils.copyParcelable and recycles it only
     * after the copy has been built, so the Parcel must not be touched afterwards.
     */
    public ProductLayoutBlock copy() {
        Parcel parcel = Parcel.obtain();
        ProductLayoutBlock copy = ParcelUtils.copyParcelable(parcel, this, ProductLayoutBlock.class.getClassLoader());
        parcel.recycle();
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getHeadline() {
        return this.headline;
    }

    public String getHintText() {
        return this.hint_text;
    }

    /**
     * isGraphic needs at least one printable, non-whitespace character, so a headline made only of
     * spaces counts as absent; hasHintText applies the same test to the hint.
     */
    public boolean hasHeadline() {
        String headline = this.headline;
        return headline != null && TextUtils.isGraphic(headline);
    }

    public boolean hasHintText() {
        String hintText = this.hint_text;
        return hintText != null && TextUtils.isGraphic(hintText);
    }

    public void setFields(ArrayList<BaseLayoutField> list) {
        this.fields = list;
    }

    public void setProductIdentifier(ProductIdentifier identifier) {
        this.mProductIdentifier = identifier;
    }

    public ProductIdentifier getProductIdentifier() {
        ProductIdentifier identifier = this.mProductIdentifier;
        // Never returns null. An unbound block yields a fresh empty ProductIdentifier.
        return identifier == null ? new ProductIdentifier() : identifier;
    }

    /**
     * mProductIdentifier is left out, so a block read back from a Parcel is unbound until
     * setProductIdentifier is called.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.headline);
        dest.writeString(this.hint_text);
        dest.writeList(this.fields);
        dest.writeInt(this.mtBlockOrder);
    }

    public LayoutBlockDto toDto() {
        // Like getFields, this treats a list that was never set as empty.
        return new LayoutBlockDto(this.headline, this.hint_text, (List) getFields().stream().map(new FieldToDtoMapper()).collect(Collectors.toList()));
    }
}
