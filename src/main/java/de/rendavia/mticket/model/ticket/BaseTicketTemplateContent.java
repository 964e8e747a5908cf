/*
 * Holds the layout data of a ticket template: header, image and style maps, page list, type and
 * logo width. Lookups by key go through getStyle and getBackgroundImage, which fall back to an
 * empty string or null when a map or key is missing. ipsiHeaderHack is the one step that changes
 * state. When a security animation content is present, it installs a new global header compilation
 * and then passes this object to that content.
 */
package de.rendavia.mticket.model.ticket;

import java.util.HashMap;
import java.util.List;

public class BaseTicketTemplateContent {
    public static final String TYPE_IPSI = "ipsi";
    public static final String GLOBAL = "global";
    public static final String BACKGROUND = "background";

    private static final String TAG = BaseTicketTemplateContent.class.getSimpleName();

    /**
     * Starts as "eos" until setType replaces it; TYPE_IPSI is the other value declared here.
     */
    private String type = "eos";
    private Header header = null;
    /**
     * No method in this class assigns it; while it stays null, ipsiHeaderHack changes nothing and
     * returns false.
     */
    private TicketHeaderContent security_animation;
    /**
     * Starts as an empty map, but setImages and setStyles accept null, which is why the lookups
     * below check for null.
     */
    private HashMap<String, String> images = new HashMap<String, String>();
    private List<String> pages;
    private HashMap<String, String> styles = new HashMap<String, String>();
    private String logo_width;

    public BaseTicketTemplateContent() {
        // empty implementation
    }

    /**
     * Returns true only after rebuilding the header around the security animation. Returns false,
     * with no changes, when there is none.
     */
    public boolean ipsiHeaderHack() {
        if (security_animation != null) {
            TicketHeaderCompilation compilation;

            if (this.header == null) {
                this.header = new TicketHeader();
            }

            // The cast needs the header to be a TicketHeader, so a header of any other Header type
            // throws ClassCastException. The new compilation replaces any global compilation set
            // earlier.
            compilation = new TicketHeaderCompilation();
            ((TicketHeader) this.header).setGlobalCompilation(compilation);

            TicketHeaderContentColor copy = new TicketHeaderContentColor();
            copy.setColor("#80808080");
            // The constructor fills the four foreground areas with inheritance contents; nulling
            // them leaves only the fixed background color.
            compilation.setLeft(null);
            compilation.setTop(null);
            compilation.setBottom(null);
            compilation.setRight(null);
            compilation.setBackground(copy);

            // Runs last so the content sees the finished header; the base TicketHeaderContent
            // version does nothing.
            this.security_animation.ipsiHeaderHack(this);

            return true;
        }

        return false;
    }

    public String getStyle(String key) {

        // Returns "" when the map is null or the key is absent; a key present with a null value
        // still returns null.
        if (styles != null && styles.containsKey(key)) {
            return styles.get(key);
        }
        //If style was not found, return empty string
        else {
            return "";
        }
    }

    /**
     * Return the default background for this ticket
     *
     * @return the background image entry, or null
     */
    public String getBackgroundImage() {
        // Null either when the image map is null or when it has no "background" entry.
        if (null != images) {
            return images.get(BACKGROUND);
        } else {
            return null;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Built from the same four fields that equals compares, so equal objects give equal
        // hashes.
        int result = prime + ((header == null) ? 0 : header.hashCode());
        result = prime * result + ((images == null) ? 0 : images.hashCode());
        result = prime * result + ((pages == null) ? 0 : pages.hashCode());
        result = prime * result + ((styles == null) ? 0 : styles.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Type, logo width and security animation are not compared, so objects differing only in
        // those count as equal.
        BaseTicketTemplateContent other = (BaseTicketTemplateContent) obj;
        if (header == null) {
            if (other.header != null) {
                return false;
            }
        } else if (!header.equals(other.header)) {
            return false;
        }
        if (images == null) {
            if (other.images != null) {
                return false;
            }
        } else if (!images.equals(other.images)) {
            return false;
        }
        if (pages == null) {
            if (other.pages != null) {
                return false;
            }
        } else if (!pages.equals(other.pages)) {
            return false;
        }
        if (styles == null) {
            if (other.styles != null) {
                return false;
            }
        } else if (!styles.equals(other.styles)) {
            return false;
        }
        return true;
    }

    public Header getHeader() {
        return header;
    }

    /**
     * Returns the stored map itself, so changes by the caller change this object.
     */
    public HashMap<String, String> getImages() {
        return images;
    }

    public String getLogoWidth() {
        return logo_width;
    }

    public List<String> getPages() {
        return pages;
    }

    public HashMap<String, String> getStyles() {
        return styles;
    }

    public String getType() {
        return type;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setImages(HashMap<String, String> images) {
        this.images = images;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    public void setStyles(HashMap<String, String> styles) {
        this.styles = styles;
    }

    public void setType(String type) {
        this.type = type;
    }
}
