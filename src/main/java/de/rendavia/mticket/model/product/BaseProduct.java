/*
 * Describes a product offered for sale: its identifier, names and descriptions, a sale window,
 * pricing hints, flags, and a list of layout blocks whose fields make up its input form. Blocks
 * are bound lazily. The first getLayoutBlocks call writes this product's identifier into every
 * block, and getVisibleFields, getSubProductFields, getZonesField and toPresentableProduct all go
 * through that call, so they see bound blocks. Only part of the state is parcelled: identifier,
 * names, descriptions, sale dates, blocks, anonymous and next_action. Every other field comes back
 * at its initial value after a round trip.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.common.ParcelUtils;
import de.rendavia.mticket.model.product.category_tree.app_models.NextAction;
import payment.model.JsonModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class BaseProduct extends JsonModel implements ProductProvider, ProductData, Parcelable {

    public static final Creator<BaseProduct> CREATOR = new Creator<BaseProduct>() {
        @Override
        public BaseProduct createFromParcel(Parcel source) {
            return new BaseProduct(source);
        }

        @Override
        public BaseProduct[] newArray(int size) {
            return new BaseProduct[size];
        }
    };

    private List<ProductLayoutBlock> layout_blocks;
    private String ticket_matching_name;
    private String currency;
    private String external_id;
    private boolean storable_as_favorite;
    private boolean needs_authentication;

    private ProductIdentifier identifier;
    private String ticket_name;
    private Date sale_date_from;
    private Date sale_date_to;
    /**
     * Stays 0 unless setSemesterType is called, including after unparcelling, because it is not
     * written to the Parcel.
     */
    private int semester_type = 0;
    /**
     * Filled only by setStartingPrice, which parses a string; null means no starting price is
     * known.
     */
    private BigDecimal starting_price;
    private boolean is_unsaleable;
    private String instantly_validity_hint;
    /**
     * Starts as an empty map, so hasPurchaseData sees "no relation" rather than null unless
     * setProcessChangeRelation passes null.
     */
    private HashMap<String, String> process_change_relation = new HashMap<>();
    private boolean purchasable_via_timetable;
    private String divergent_price_hint;

    private NextAction next_action;
    private String ticket_description;
    private String ticket_description_html;

    private boolean anonymous;

    /**
     * Whether the MtLayoutBlocks for this Product have been bound.
     */
    private transient boolean blocksBound = false;

    private boolean ticket_security_enabled = false;
    private boolean ticket_security_fallback = false;

    public BaseProduct() {
    }

    /**
     * Mirrors writeToParcel value by value. The -1 timestamp turns back into a null Date, and the
     * anonymous byte turns back into a boolean, with any nonzero byte read as true. Fields not
     * read here keep their initializers, and blocksBound stays false, so the next getLayoutBlocks
     * call binds the restored blocks.
     */
    protected BaseProduct(Parcel source) {
        this.identifier = source.readParcelable(ProductIdentifier.class.getClassLoader());
        this.ticket_name = source.readString();
        this.ticket_matching_name = source.readString();
        this.ticket_description = source.readString();
        this.ticket_description_html = source.readString();
        long sale_date_from_timestamp = source.readLong();
        this.sale_date_from = sale_date_from_timestamp != -1 ? new Date(sale_date_from_timestamp) : null;
        long sale_date_to_timestamp = source.readLong();
        this.sale_date_to = sale_date_to_timestamp != -1 ? new Date(sale_date_to_timestamp) : null;
        this.layout_blocks = ParcelUtils.readParcelableList(source, ProductLayoutBlock.class.getClassLoader());
        this.anonymous = source.readByte() != 0;
        this.next_action = source.readParcelable(NextAction.class.getClassLoader());
    }

    public boolean isUnsaleable() {
        return is_unsaleable;
    }

    public void setUnsaleable(boolean is_unsaleable) {
        this.is_unsaleable = is_unsaleable;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDivergentPriceHint(String divergentPriceHint) {
        divergent_price_hint = divergentPriceHint;
    }

    public void setExternalId(String externalId) {
        external_id = externalId;
    }

    public void setInstantlyValidityHint(String instantlyValidityHint) {
        instantly_validity_hint = instantlyValidityHint;
    }

    /**
     * Clearing blocksBound makes the next getLayoutBlocks call bind the new blocks to the current
     * identifier; without it, the new blocks would keep whatever identifier they already had.
     */
    public void setLayoutBlocks(List<ProductLayoutBlock> layoutBlocks) {
        layout_blocks = layoutBlocks;
        blocksBound = false;
    }

    public void setNeedsAuthentication(boolean needsAuthentication) {
        needs_authentication = needsAuthentication;
    }

    public void setNextAction(NextAction nextAction) {
        next_action = nextAction;
    }

    public void setProcessChangeRelation(HashMap<String, String> processChangeRelation) {
        process_change_relation = processChangeRelation;
    }

    public void setIdentifier(ProductIdentifier identifier) {
        this.identifier = identifier;
    }

    public void setPurchasableViaTimetable(boolean purchasableViaTimetable) {
        purchasable_via_timetable = purchasableViaTimetable;
    }

    public void setSaleDateFrom(Date saleDateFrom) {
        sale_date_from = saleDateFrom;
    }

    public void setSaleDateTo(Date saleDateTo) {
        sale_date_to = saleDateTo;
    }

    public void setSemesterType(int semesterType) {
        semester_type = semesterType;
    }

    /**
     * Parses the text exactly and keeps its scale, so "2.50" is stored as 2.50. Null clears the
     * price, and text that is not a decimal number makes the BigDecimal constructor throw
     * NumberFormatException.
     */
    public void setStartingPrice(String startingPrice) {
        starting_price = startingPrice == null ? null : new BigDecimal(startingPrice);
    }

    public void setStorableAsFavorite(boolean storableAsFavorite) {
        storable_as_favorite = storableAsFavorite;
    }

    public void setTicketDescription(String ticketDescription) {
        ticket_description = ticketDescription;
    }

    public void setTicketDescriptionHtml(String ticketDescriptionHtml) {
        ticket_description_html = ticketDescriptionHtml;
    }

    public void setTicketMatchingName(String ticketMatchingName) {
        ticket_matching_name = ticketMatchingName;
    }

    public void setTicketName(String ticketName) {
        ticket_name = ticketName;
    }

    public void setTicketSecurityEnabled(boolean ticket_security_enabled) {
        this.ticket_security_enabled = ticket_security_enabled;
    }

    public void setTicketSecurityFallback(boolean ticket_security_fallback) {
        this.ticket_security_fallback = ticket_security_fallback;
    }

    @Override
    public ProductIdentifier getProductDetails() {
        return this.identifier;
    }

    public ProductIdentifier getProductIdentifier() {
        return this.identifier;
    }

    /**
     * Binding happens at most once per list: the first call sets the flag and writes identifier
     * into every block, and later calls return the same list untouched.
     */
    @Override
    public List<ProductLayoutBlock> getLayoutBlocks() {
        // The ProductLayoutBlocks need to be bind to their Product beforehand.
        if (!blocksBound) {
            blocksBound = true;

            for (ProductLayoutBlock block : layout_blocks) {
                block.setProductIdentifier(identifier);
            }
        }

        return layout_blocks;
    }

    @Override
    public String getTicketMatchingName() {
        return ticket_matching_name;
    }

    /**
     * This product as the layout views take it: its blocks as BaseLayoutBlocks, bound to this
     * product.
     */
    public PresentableProduct toPresentableProduct() {
        // The blocks are converted once, here, so the returned view keeps this snapshot. The
        // anonymous class reads identifier and ticket_matching_name from this product each time it
        // is asked, so later changes to those fields show through.
        final List<BaseLayoutBlock> blocks = new ArrayList<>();
        for (ProductLayoutBlock block : getLayoutBlocks()) {
            blocks.add(block.toBaseLayoutBlock());
        }
        return new PresentableProduct() {
            @Override
            public List<BaseLayoutBlock> getLayoutBlocks() {
                return blocks;
            }

            @Override
            public ProductIdentifier getProductIdentifier() {
                return identifier;
            }

            @Override
            public String getTicketMatchingName() {
                return ticket_matching_name;
            }
        };
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getInstantlyValidityHint() {
        return this.instantly_validity_hint;
    }

    public NextAction getNextAction() {
        return this.next_action;
    }

    public Date getSaleDateFrom() {
        return sale_date_from;
    }

    public Date getSaleDateTo() {
        return sale_date_to;
    }

    public int getSemesterType() {
        return semester_type;
    }

    public BigDecimal getStartingPrice() {
        return starting_price;
    }

    /**
     * Concatenates each block's visible fields in block order; a block with no visible fields adds
     * nothing.
     */
    public ArrayList<BaseLayoutField> getVisibleFields() {
        ArrayList<BaseLayoutField> result = new ArrayList<>();
        for (ProductLayoutBlock block : getLayoutBlocks()) {
            ArrayList<BaseLayoutField> fields = block.getVisibleFields();
            if (fields.size() > 0) {
                result.addAll(fields);
            }
        }

        return result;
    }

    /**
     * Collects the sub product fields across all blocks, in block order then field order.
     */
    public ArrayList<BaseLayoutField> getSubProductFields() {
        ArrayList<BaseLayoutField> result = new ArrayList<>();
        for (ProductLayoutBlock block : getLayoutBlocks()) {
            // Filters on isSubproduct alone, so sub product fields are included whether or not
            // they are visible.
            for (BaseLayoutField field : block.getFields()) {
                if (field.isSubproduct()) {
                    result.add(field);
                }
            }
        }
        return result;
    }

    public String getTicketDescription() {
        return ticket_description;
    }

    public String getTicketDescriptionHtml() {
        return ticket_description_html;
    }

    public String getTicketName() {
        return ticket_name;
    }

    /**
     * Returns the first field named "zones", searching blocks in order and fields within each
     * block in order, or null when no block has one. The inner loop breaks on the first match. The
     * outer do-while keeps pulling blocks while field is still null; once a match is found, block
     * is set, so the outer condition ends the search.
     */
    public BaseLayoutField getZonesField() {
        BaseLayoutField field = null;
        ProductLayoutBlock block;

        Iterator blockIterator = getLayoutBlocks().iterator();
        do {
            do {
                if (!blockIterator.hasNext()) {
                    return field;
                }

                block = (ProductLayoutBlock) blockIterator.next();
                Iterator fieldIterator = block.getFields().iterator();

                while (fieldIterator.hasNext()) {
                    BaseLayoutField inputField = (BaseLayoutField) fieldIterator.next();
                    // The constant is on the left of equals, so a field whose name is null is
                    // simply skipped.
                    if ("zones".equals(inputField.getName())) {
                        field = inputField;
                        break;
                    }
                }
            } while (field == null);
        } while (block == null);

        return field;
    }

    public boolean hasInstantlyValidityHint() {
        // TextUtils.isGraphic is true only when the text has at least one printable,
        // non-whitespace character, so both "" and "   " count as no hint.
        return instantly_validity_hint != null && TextUtils.isGraphic(instantly_validity_hint);
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isPurchasableViaTimetable() {
        return purchasable_via_timetable;
    }

    /**
     * Both bounds are exclusive and each is optional. With from at 1000 and to at 2000, timestamps
     * 1000 and 2000 give false and 1500 gives true. With only from at 1000, any time after 1000 is
     * on sale. With neither bound set, every timestamp is on sale.
     */
    public boolean isOnSaleAt(long timestamp) {
        Date date = new Date(timestamp);
        return sale_date_from != null && sale_date_to == null && date.after(sale_date_from) ||
                sale_date_from == null && sale_date_to != null && date.before(sale_date_to) ||
                sale_date_from != null && sale_date_to != null && date.after(sale_date_from) &&
                        date.before(sale_date_to) ||
                sale_date_from == null && sale_date_to == null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.identifier, flags);
        dest.writeString(this.ticket_name);
        dest.writeString(this.ticket_matching_name);
        dest.writeString(this.ticket_description);
        dest.writeString(this.ticket_description_html);
        // A null date is written as -1, which the Parcel constructor turns back into null.
        dest.writeLong(this.sale_date_from != null ? this.sale_date_from.getTime() : -1);
        dest.writeLong(this.sale_date_to != null ? this.sale_date_to.getTime() : -1);
        ParcelUtils.writeParcelableCollection(dest, this.layout_blocks, flags);
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeParcelable(this.next_action, flags);
    }

    public boolean isStorableAsFavorite() {
        return storable_as_favorite;
    }

    public boolean isTicketSecurityEnabled() {
        return ticket_security_enabled;
    }

    public boolean isTicketSecurityFallback() {
        return ticket_security_fallback;
    }

    /**
     * Checks in this order: no identifier means false; an external identifier is enough on its
     * own; otherwise a non-empty process_change_relation or a non-empty external_id counts. For
     * example, a non-external product with an empty map and external_id "" has no purchase data.
     */
    public boolean hasPurchaseData() {
        if (identifier == null) {
            return false;
        }
        if (identifier.isExternal()) {
            return true;
        }
        if (process_change_relation != null && !process_change_relation.isEmpty()) {
            return true;
        }
        return external_id != null && !external_id.isEmpty();
    }


    @Override
    public String toString() {
        // identifier is printed through toJson behind a null check, and blocksBound appears under
        // the label mtBlocksBound.
        return "BaseProduct{" +
                "anonymous=" + anonymous +
                ", sale_date_to=" + sale_date_to +
                ", sale_date_from=" + sale_date_from +
                ", ticket_description_html='" + ticket_description_html + '\'' +
                ", ticket_description='" + ticket_description + '\'' +
                ", ticket_matching_name='" + ticket_matching_name + '\'' +
                ", ticket_name='" + ticket_name + '\'' +
                ", identifier= " + ((identifier == null) ? "null" : identifier.toJson()) +
                ", semester_type=" + semester_type +
                ", is_unsaleable=" + is_unsaleable +
                ", instantly_validity_hint='" + instantly_validity_hint + '\'' +
                ", divergent_price_hint='" + divergent_price_hint + '\'' +
                ", purchasable_via_timetable=" + purchasable_via_timetable +
                ", external_id='" + external_id + '\'' +
                ", storable_as_favorite=" + storable_as_favorite +
                ", needs_authentication=" + needs_authentication +
                ", mtBlocksBound=" + blocksBound +
                ", next_action=" + next_action +
                ", ticket_security_enabled=" + ticket_security_enabled +
                ", ticket_security_fallback=" + ticket_security_fallback +
                '}';
    }
}
