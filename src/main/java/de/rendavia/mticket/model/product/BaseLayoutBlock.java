/*
 * Models one block of a product's input layout: a headline, a hint text and an ordered list of
 * fields, plus the product the block belongs to. Blocks are built from LayoutBlockDto via fromDto,
 * sent back via toDto, and copied through a Parcel. The Parcel form carries headline, hint text,
 * fields and mtProductId but not the product identifier, which must be set again with
 * setProductIdentifier after unparcelling.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mobileservice.core.model.LayoutBlockDto;
import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class BaseLayoutBlock extends BaseModel implements Parcelable {

    public static final Creator<BaseLayoutBlock> CREATOR = new Creator<BaseLayoutBlock>() {
        @Override
        public BaseLayoutBlock createFromParcel(Parcel in) {
            return new BaseLayoutBlock(in);
        }

        @Override
        public BaseLayoutBlock[] newArray(int size) {
            return new BaseLayoutBlock[size];
        }
    };

    private ProductIdentifier mProductIdentifier;

    /**
     * Transient, so skipped by field-based serializers, yet still written to and read from the
     * Parcel.
     */
    private transient int mtProductId;

    /**
     * A headline of this block to be shown in any form on the screen
     */
    private String headline;

    /**
     * A hint text of this block to be shown in any form on the screen
     */
    private String hint_text;

    private List<BaseLayoutField> fields;

    public BaseLayoutBlock() {
    }

    public static BaseLayoutBlock fromDto(LayoutBlockDto dto) {
        BaseLayoutBlock block = new BaseLayoutBlock();
        block.setHeadline(dto.getHeadline());
        block.setHintText(dto.getHintText());
        // A DTO without fields yields Collections.emptyList(), which is immutable; otherwise each
        // DTO field is mapped by a new FieldDtoMapper.
        block.setFields(dto.getFields() != null ?
                dto.getFields().stream().map(new FieldDtoMapper()).collect(Collectors.toList()) :
                Collections.emptyList());
        return block;
    }

    public LayoutBlockDto toDto() {
        // Like getFields, this treats a list that was never set as empty.
        return new LayoutBlockDto(headline, hint_text,
                getFields().stream().map(BaseLayoutField::toFieldDto).collect(Collectors.toList()));
    }

    public BaseLayoutBlock copy() {
        Parcel parcel = Parcel.obtain();
        // The Parcel comes from Android's pool and is handed back by recycle once copyParcelable
        // returns; it is not used afterwards.
        BaseLayoutBlock copy = ParcelUtils.copyParcelable(parcel, this, getClass().getClassLoader());
        parcel.recycle();
        return copy;
    }

// <editor-fold desc="BoilerPlateCode" defaultstate="collapsed">

    /**
     * Gets product for current block.
     *
     * @return ProductIdentifier product Identifier
     */
    public ProductIdentifier getProductIdentifier() {
        // Never returns null: with no identifier set it returns a fresh empty ProductIdentifier on
        // each call, so changes made to that object are not kept on the block.
        return mProductIdentifier != null ? mProductIdentifier : new ProductIdentifier();
    }

    public boolean hasHeadline() {
        return ((headline != null) && TextUtils.isGraphic(headline));
    }

    public boolean hasHintText() {
        return ((hint_text != null) && TextUtils.isGraphic(hint_text));
    }

    public List<BaseLayoutField> getFields() {
        return ListUtils.safe(fields);
    }

    public BaseLayoutField getFieldByName(String fieldName) {
        for (BaseLayoutField f : getFields()) {
            // fieldName must not be null, as equals is called on it; null entries are skipped, the
            // first field whose name matches wins, and null is returned when none matches.
            if (f != null && fieldName.equals(f.getName())) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns a new list, in field order, of the fields whose isSubproduct is true; changing it
     * does not change the block.
     */
    List<BaseLayoutField> getFieldsWithSubProducts() {
        List<BaseLayoutField> fields = new ArrayList<>();

        for (BaseLayoutField field : getFields()) {
            if (field.isSubproduct()) {
                fields.add(field);
            }
        }

        return fields;
    }

	// </editor-fold>

    private BaseLayoutBlock(Parcel in) {
        this.headline = in.readString();

        this.hint_text = in.readString();

        // readList fills a new ArrayList using BaseLayoutField's class loader, so the block owns a
        // mutable list after unparcelling.
        ArrayList<BaseLayoutField> list = new ArrayList<>();
        in.readList(list, BaseLayoutField.class.getClassLoader());

        this.setFields(list);

        // Must stay last, matching writeToParcel, which writes mtProductId after the field list.
        this.mtProductId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.headline);

        dest.writeString(this.hint_text);

        dest.writeList(this.fields);

        dest.writeInt(this.mtProductId);
    }

    /**
     * @return Headline to show
     */
    public String getHeadline() {
        return this.headline;
    }

    /**
     * @return Text to show
     */
    public String getHintText() {
        return this.hint_text;
    }

    /**
     * @param fields Fields for block
     */
    public void setFields(List<BaseLayoutField> fields) {
        this.fields = fields;
    }

    /**
     * @param headline Headline to show
     */
    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * @param hint_text Text to show
     */
    public void setHintText(String hint_text) {
        this.hint_text = hint_text;
    }

    /**
     * Sets the productIdentifier for the BaseLayoutBlock
     *
     * @param productIdentifier product identifier
     */
    public void setProductIdentifier(ProductIdentifier productIdentifier) {
        this.mProductIdentifier = productIdentifier;
    }

}
