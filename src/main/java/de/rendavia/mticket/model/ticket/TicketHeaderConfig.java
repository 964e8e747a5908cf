/*
 * Gson reads a ticket template's header settings: a global layout, one optional layout for each
 * ticket state including the two return-trip states, the height, the overlay flag and the warn
 * time. Callers pick a layout by ticket state and must handle null for any state the template
 * leaves out. Only the global layout can be replaced after reading.
 */
package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a header layout for each ticket state, all null unless given, and the header height.
 */
public class TicketHeaderConfig implements TicketHeader2 {

    /**
     * Empty rather than null when the JSON has no type key.
     */
    private String type = "";

    private int height;

    /**
     * The template's "fixed" flag: the header lies over the ticket content instead of above it.
     */
    private boolean fixed;

    private TicketHeaderLayout global;
    /**
     * The state layouts stay null unless given; nothing here falls back to the global layout.
     */
    private TicketHeaderLayout valid = null;
    private TicketHeaderLayout warn = null;
    private TicketHeaderLayout future = null;
    private TicketHeaderLayout invalid = null;
    @SerializedName("return_trip_activation_pending")
    private TicketHeaderLayout returnTripActivationPending = null;
    @SerializedName("return_trip_valid")
    private TicketHeaderLayout returnTripValid = null;
    /**
     * Defaults to 120 seconds, which is kept when the JSON has no warn_time key.
     */
    @SerializedName("warn_time")
    private int warnTime = 120;

    @Override
    public int getWarnTime() {
        return this.warnTime;
    }

    public String getType() {
        return type;
    }

    public int getHeight() {
        return height;
    }

    public boolean isOverlay() {
        return fixed;
    }

    public TicketHeaderLayout getGlobal() {
        return global;
    }

    public void setGlobal(TicketHeaderLayout global) {
        this.global = global;
    }

    public TicketHeaderLayout getValid() {
        return valid;
    }

    public TicketHeaderLayout getWarn() {
        return warn;
    }

    public TicketHeaderLayout getFuture() {
        return future;
    }

    public TicketHeaderLayout getInvalid() {
        return invalid;
    }

    public TicketHeaderLayout getReturnTripActivationPending() {
        return returnTripActivationPending;
    }

    public TicketHeaderLayout getReturnTripValid() {
        return returnTripValid;
    }
}
