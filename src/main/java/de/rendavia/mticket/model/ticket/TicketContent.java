/*
 * Holds a ticket's display content: type, header, named images, style strings, pages and logo
 * width. It offers lookups for the "background" image and for styles, where a missing style gives
 * "". initSecurityAnimation, when a security animation is present, gives the header a blank global
 * layout with a reset background and then lets the animation apply itself to this content. equals
 * and hashCode use only header, images, pages and styles.
 */
package de.rendavia.mticket.model.ticket;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.List;

public final class TicketContent {

    private String type = "eos";

    private TicketHeader2 header = null;

    private HashMap<String, String> images = new HashMap<>();
    private HashMap<String, String> styles = new HashMap<>();
    private TicketHeaderElement security_animation;
    private List<String> pages;
    private String logo_width;

    /**
     * Null when the map is null or has no "background" entry.
     */
    public String getBackgroundImage() {
        if (this.images != null) {
            return this.images.get("background");
        } else {
            return null;
        }
    }

    public TicketHeader2 getHeader() {
        return this.header;
    }

    public HashMap<String, String> getImages() {
        return this.images;
    }

    public String getLogoWidth() {
        return logo_width;
    }

    public List<String> getPages() {
        return this.pages;
    }

    /**
     * type, security_animation and logo_width are not compared, matching hashCode.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        final TicketContent other = (TicketContent) obj;
        if (this.header == null) {
            if (other.header != null) {
                return false;
            }
        } else if (!this.header.equals(other.header)) {
            return false;
        }
        if (this.images == null) {
            if (other.images != null) {
                return false;
            }
        } else if (!this.images.equals(other.images)) {
            return false;
        }
        if (this.pages == null) {
            if (other.pages != null) {
                return false;
            }
        } else if (!this.pages.equals(other.pages)) {
            return false;
        }
        if (this.styles == null) {
            if (other.styles != null) {
                return false;
            }
        } else if (!this.styles.equals(other.styles)) {
            return false;
        }
        return true;
    }

    @NonNull
    public String getStyle(final String key) {
        // A missing key or null map gives "", but a key stored with a null value returns null.
        if (this.styles != null && this.styles.containsKey(key))
            return this.styles.get(key);
        else return "";
    }

    public String getType() {
        return this.type;
    }

    /**
     * If a header is already set it must be a TicketHeaderConfig, or the cast throws
     * ClassCastException. The layout is installed as global before its sides are cleared, which
     * works because the same object is changed in place. All of this happens before apply, so the
     * animation starts from a blank layout.
     */
    public void initSecurityAnimation() {
        if (security_animation != null) {
            if (this.header == null)
                this.header = new TicketHeaderConfig();

            final TicketHeaderLayout layout = new TicketHeaderLayout();
            ((TicketHeaderConfig) this.header).setGlobal(layout);

            final TicketHeaderColor background = new TicketHeaderColor();
            background.resetColor();

            layout.setLeft(null);
            layout.setTop(null);
            layout.setBottom(null);
            layout.setRight(null);
            layout.setBackground(background);

            security_animation.apply(this);
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (this.header == null ? 0 : this.header.hashCode());
        result = prime * result + (this.images == null ? 0 : this.images.hashCode());
        result = prime * result + (this.pages == null ? 0 : this.pages.hashCode());
        result = prime * result + (this.styles == null ? 0 : this.styles.hashCode());
        return result;
    }
}
