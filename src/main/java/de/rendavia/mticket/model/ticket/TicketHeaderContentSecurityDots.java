/*
 * Gson reads the security dots from the JSON: colours and sizes for the inactive and the active
 * dot, plus the dot count, their spacing, the speed and whether the run is reversed. There are
 * only getters, so every value comes from the JSON. Missing numbers stay 0 and missing colours
 * stay null.
 */
package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

/**
 * Content of type "security_dots": a row of dots of which one after another is drawn active.
 */
public class TicketHeaderContentSecurityDots extends TicketHeaderContent {

    @SerializedName("color_default")
    private String defaultColor;
    @SerializedName("color_active")
    private String activeColor;
    @SerializedName("size_default")
    private int defaultSize;
    @SerializedName("size_active")
    private int activeSize;
    /**
     * A float, unlike the other numbers, so a fractional speed in the JSON is kept.
     */
    private float speed;
    @SerializedName("direction_reversed")
    private boolean directionReversed;
    private int count;
    private int distance;

    @Override
    public String getType() {
        return TYPE_SECURITY_DOTS;
    }

    public String getDefaultColor() {
        return defaultColor;
    }

    public String getActiveColor() {
        return activeColor;
    }

    public int getDefaultSize() {
        return defaultSize;
    }

    public int getActiveSize() {
        return activeSize;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean getDirectionReversed() {
        return directionReversed;
    }

    public int getCount() {
        return count;
    }

    public int getDistance() {
        return distance;
    }
}
