/*
 * Holds one activation option's duration, latest validity end and button text. fromDto builds it
 * from the service DTO, turning the validity end into a Date with the help of a caller-supplied
 * instant. Setters allow later changes to each field.
 */
package de.rendavia.mticket.model.ticket.activation;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mobileservice.ticket.dto.TicketActivationItemDto;
import de.rendavia.mticket.common.LegacyDateUtils;

import java.time.Instant;
import java.util.Date;

public class ActivationItem {
    private long duration;

    @SerializedName("max_validity_end")
    private Date maxValidityEnd;

    @SerializedName("button_text")
    private String buttonText;

    /**
     * maxValidityEnd is not compared, so items that differ only in validity end are equal;
     * hashCode also leaves it out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ActivationItem)) return false;

        final ActivationItem that = (ActivationItem) o;

        if (duration != that.duration) return false;
        return buttonText != null ? buttonText.equals(that.buttonText) : that.buttonText == null;
    }

    @Override
    public int hashCode() {
        int result = buttonText != null ? buttonText.hashCode() : 0;
        // Folds the 64-bit duration into an int by XOR-ing its high and low halves. For a duration
        // of 5 the high half is 0, so it contributes 5.
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        return result;
    }

    /**
     * item must be non-null, or the first getter call throws NullPointerException.
     */
    public static ActivationItem fromDto(final TicketActivationItemDto item, final Instant now) {
        ActivationItem activationItem = new ActivationItem();
        activationItem.buttonText = item.getButtonText();
        activationItem.duration = item.getDuration();
        // The raw validity end is converted together with the supplied now instant, not the system
        // clock read here.
        activationItem.maxValidityEnd = LegacyDateUtils.toDate(item.getMaxValidityEnd(), now);
        return activationItem;
    }

    public String getButtonText() {
        return buttonText;
    }

    public long getDuration() {
        return duration;
    }

    public Date getMaxValidityEnd() {
        return maxValidityEnd;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMaxValidityEnd(Date maxValidityEnd) {
        this.maxValidityEnd = maxValidityEnd;
    }
}
