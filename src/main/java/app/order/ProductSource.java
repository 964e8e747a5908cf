/*
 * Holds one message's data in mutable fields and exposes it through the BaseMessage getters. Each
 * setter stores the reference it is given and each getter returns the stored reference, so the
 * lists and the BigDecimal are shared with the caller and not copied. Fields stay null, and count
 * stays 0, until their setter is called.
 */
package app.order;

import app.manifest.dialog.ActionTarget;
import app.manifest.dialog.BaseMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ProductSource implements BaseMessage {
    /**
     * Backs getLocale.
     */
    private String label;
    /**
     * Backs getDismissAction, while primary backs getExtraAction.
     */
    private ActionTarget secondary;
    private String note;
    /**
     * Backs getPriority.
     */
    private BigDecimal total;
    /**
     * Backs getVersion and is 0 until setCount is called.
     */
    private int count;
    private ActionTarget primary;
    /**
     * items backs getTags and entries backs getActions; both are raw collections whose element
     * types are never checked.
     */
    private ArrayList items;
    private Date createdAt;
    private List entries;

    @Override
    public final ActionTarget getExtraAction() {
        return this.primary;
    }

    @Override
    public final List getActions() {
        return this.entries;
    }

    @Override
    public final ActionTarget getDismissAction() {
        return this.secondary;
    }

    @Override
    public final List getTags() {
        return this.items;
    }

    @Override
    public final BigDecimal getPriority() {
        return this.total;
    }

    @Override
    public final Date getTimestamp() {
        return this.createdAt;
    }

    @Override
    public final String getLocale() {
        return this.label;
    }

    @Override
    public final int getVersion() {
        return this.count;
    }

    /**
     * note is the only field with no BaseMessage getter behind it.
     */
    public final String getNote() {
        return this.note;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setSecondary(ActionTarget actionTarget) {
        this.secondary = actionTarget;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final void setTotal(BigDecimal bigDecimal) {
        this.total = bigDecimal;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setPrimary(ActionTarget actionTarget) {
        this.primary = actionTarget;
    }

    public final void setItems(ArrayList arrayList) {
        this.items = arrayList;
    }

    /**
     * Takes epoch milliseconds and wraps them in a new Date, so getTimestamp returns null until
     * this is called; for example, 0 gives the epoch instant.
     */
    public final void setCreatedAt(long millis) {
        this.createdAt = new Date(millis);
    }

    public final void setEntries(List list) {
        this.entries = list;
    }
}
