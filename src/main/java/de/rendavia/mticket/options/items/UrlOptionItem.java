/*
 * Abstract base for items that carry a url and add it to the base toString.
 */
package de.rendavia.mticket.options.items;

public abstract class UrlOptionItem extends BaseOptionItem {
    protected String url;

    @Override // de.rendavia.mticket.options.items.BaseOptionItem
    public final String toString() {
        return super.toString() + "  url: " + this.url;
    }
}
