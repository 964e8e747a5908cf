/*
 * Base for option items that carry a URL; subclasses read the protected url field, and toString
 * appends it.
 */
package de.rendavia.mticket.options.items;

public abstract class BaseOptionItemUrl extends BaseOptionItem {

    protected String url;

    @Override
    public String toString() {
        return super.toString() + "  url: " + url;
    }

    public String getUrl() {
        return url;
    }
}
