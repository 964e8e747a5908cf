/*
 * Mutable holder that serves one object as both ManifestContent and BaseMessage. The setters fill
 * private fields, and the interface getters read them back, often under another name: getBody
 * returns code, getSubtitle returns name, getLocale returns title, getPriority returns amount,
 * getImageUrl returns description and getButtonLabel returns reference. The two lists belong to
 * the instance and are never replaced, only refilled.
 */
package app.appinfo;

import app.manifest.dialog.ActionTarget;
import app.manifest.dialog.BaseMessage;
import app.manifest.dialog.ManifestContent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ReceiptData implements ManifestContent, BaseMessage {
    private int count;
    private String title;
    private String name;
    private String description;
    private String subtitle;
    private String code;
    private ActionTarget primary;
    private ActionTarget secondary;
    private ArrayList tags = new ArrayList();
    private BigDecimal amount;
    private Date date;
    private String reference;
    private ArrayList items = new ArrayList();

    /**
     * getActions exposes the list filled by setTags, while getTags exposes the one filled by
     * setItems. Both return the live held list, not a copy.
     */
    @Override
    public final List getActions() {
        return this.tags;
    }

    @Override
    public final String getBody() {
        return this.code;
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
    public final String getImageUrl() {
        return this.description;
    }

    @Override
    public final String getSubtitle() {
        return this.name;
    }

    @Override
    public final BigDecimal getPriority() {
        return this.amount;
    }

    @Override
    public final Date getTimestamp() {
        return this.date;
    }

    @Override
    public final String getFooter() {
        return this.subtitle;
    }

    @Override
    public final String getLocale() {
        return this.title;
    }

    @Override
    public final int getVersion() {
        return this.count;
    }

    @Override
    public final ActionTarget getExtraAction() {
        return this.primary;
    }

    @Override
    public final String getButtonLabel() {
        return this.reference;
    }

    /**
     * Takes epoch milliseconds; getTimestamp then returns the same Date instance each time.
     */
    public final void setDate(long epochMillis) {
        this.date = new Date(epochMillis);
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSecondary(ActionTarget secondary) {
        this.secondary = secondary;
    }

    public final void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public final void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * The held list is cleared and then refilled, so later changes to the argument don't affect
     * it. Passing the list returned by getActions empties it, because clear runs before the copy.
     * A null argument throws.
     */
    public final void setTags(List tags) {
        ArrayList heldTags = this.tags;
        heldTags.clear();
        heldTags.addAll(tags);
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    /**
     * Same clear-then-copy rule as setTags, applied to the list returned by getTags.
     */
    public final void setItems(ArrayList items) {
        ArrayList heldItems = this.items;
        heldItems.clear();
        heldItems.addAll(items);
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setPrimary(ActionTarget primary) {
        this.primary = primary;
    }
}
