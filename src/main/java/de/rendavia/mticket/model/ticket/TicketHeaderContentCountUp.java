package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

/**
 * Content of type "countup_security_method": counts up from the begin of the validity, or shows
 * the warn time when use_warn_time is set.
 */
public class TicketHeaderContentCountUp extends TicketHeaderContentCount {

    /**
     * A missing use_warn_time key leaves false, so the count-up is shown instead of the warn time.
     */
    @SerializedName("use_warn_time")
    private boolean useWarnTime;

    @Override
    public String getType() {
        return TYPE_COUNTUP;
    }

    public boolean isUseWarnTime() {
        return useWarnTime;
    }
}
