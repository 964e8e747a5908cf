/*
 * Abstract base for one area of a ticket header. It holds a width (100 by default) and four
 * margins (0 by default). Gson reads the margins from JSON keys with underscores, as the
 * SerializedName annotations show. The PARAM_ and TYPE_ constants give the key names and type
 * strings, and each subclass reports its type through getType. ipsiHeaderHack is a hook called by
 * BaseTicketTemplateContent after it rebuilds the header; here it does nothing.
 */
package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

public abstract class TicketHeaderContent {

    public static final String PARAM_COLOR = "color";

    public static final String PARAM_TEXT = "text";
    public static final String PARAM_COLORS = "colors";
    public static final String PARAM_SCHEMATA = "schemata";
    public static final String PARAM_SWITCHED = "switched";

    public static final String PARAM_KEY = "key";

    public static final String PARAM_SPEED = "speed";
    public static final String PARAM_ALIGN = "alignment";
    public static final String PARAM_BOLD = "bold";

    public static final String PARAM_ITALIC = "italic";
    public static final String PARAM_SIZE = "size";

    public static final String PARAM_DIRECTION = "direction";

    public static final String PARAM_MODE = "mode";
    public static final String TYPE = "type";

    public static final String TYPE_COLOR = "color";
    public static final String TYPE_TEXT = "text";

    public static final String TYPE_GRADIENT = "gradient_color";
    public static final String TYPE_IPSI_COLOR = "ipsi_color";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_ANIMATED_IMAGE = "animated_image";
    public static final String TYPE_GYROSCOPE_IMAGE = "gyroscope_image";
    public static final String TYPE_ANALOG_CLOCK = "analog_clock";

    public static final String TYPE_COUNTDOWN = "countdown_security_method";

    public static final String TYPE_COUNTUP = "countup_security_method";
    public static final String TYPE_SECURITY_DOTS = "security_dots";
    public static final String TYPE_INHERIT = "inherit";

    private int width = 100;

    /**
     * Gson reads this from "margin_left", not from the field name; the other margins follow the
     * same pattern.
     */
    @SerializedName("margin_left")
    private int marginLeft = 0;

    @SerializedName("margin_right")
    private int marginRight = 0;
    @SerializedName("margin_top")
    private int marginTop = 0;
    @SerializedName("margin_bottom")
    private int marginBottom = 0;

    protected TicketHeaderContent() {
    }

    @Override
    public String toString() {
        // Gives "type: " followed by the subclass type, for example "type: color" for a color
        // content.
        String debug = TYPE + ": " + getType();

        return debug;
    }

    /**
     * Gets the bottom margin.
     */
    public int getMarginBottom() {
        return marginBottom;
    }

    /**
     * Gets the left margin.
     */
    public int getMarginLeft() {
        return marginLeft;
    }

    /**
     * Gets the right margin.
     */
    public int getMarginRight() {
        return marginRight;
    }

    /**
     * Gets the top margin.
     */
    public int getMarginTop() {
        return marginTop;
    }

    public abstract String getType();

    /**
     * Gets the width.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the bottom margin.
     */
    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    /**
     * Sets the left margin.
     */
    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    /**
     * Sets the right margin.
     */
    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    /**
     * Sets the top margin.
     */
    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * Sets the width.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Called from BaseTicketTemplateContent.ipsiHeaderHack once the new global compilation is in
     * place. Subclasses can override it to change the template further.
     */
    public void ipsiHeaderHack(BaseTicketTemplateContent baseTicketTemplateContent) {
        // Do nothing
    }

}
