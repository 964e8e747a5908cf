/*
 * Gson-mapped header settings with one TicketHeader per display state (global, valid, warn,
 * future, invalid, return-trip pending and return-trip valid) plus a warn time. Getters return the
 * stored values, so any state the JSON leaves out is null.
 */
package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

public class TicketHeaderData implements TicketHeader2 {

    private String type = "";

    private TicketHeader global;
    private TicketHeader valid = null;
    private TicketHeader warn = null;
    private TicketHeader future = null;
    private TicketHeader invalid = null;
    @SerializedName("return_trip_activation_pending")
    private TicketHeader returnTripActivationPending = null;
    @SerializedName("return_trip_valid")
    private TicketHeader returnTripValid = null;
    /**
     * Stays 120 when the JSON omits "warn_time", because Gson keeps field defaults when a key is
     * absent.
     */
    @SerializedName("warn_time")
    private int warnTime = 120;

    @Override
    public int getWarnTime() {
        return this.warnTime;
    }

    public TicketHeader getFuture() {
        return this.future;
    }

    public TicketHeader getGlobal() {
        return this.global;
    }

    public TicketHeader getInvalid() {
        return this.invalid;
    }

    public TicketHeader getReturnTripActivationPending() {
        return returnTripActivationPending;
    }

    public TicketHeader getReturnTripValid() {
        return returnTripValid;
    }

    public TicketHeader getValid() {
        return this.valid;
    }

    public TicketHeader getWarn() {
        return this.warn;
    }

    @Override
    public String toString() {
        return "TicketHeader2{" +
                "type='" + type + '\'' +
                ", global=" + global +
                ", valid=" + valid +
                ", warn=" + warn +
                ", future=" + future +
                ", invalid=" + invalid +
                ", returnTripActivationPending=" + returnTripActivationPending +
                ", returnTripValid=" + returnTripValid +
                ", warnTime=" + warnTime +
                '}';
    }
}
