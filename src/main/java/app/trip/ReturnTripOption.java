/*
 * Maps a return-trip choice to and from JSON using Gson field names, and builds one from an
 * activation item DTO. create copies the button text and duration and converts the maximum
 * validity end into a Date with the help of the server date. equals and hashCode use only the
 * button text and duration, so two options that differ only in maxValidityEnd are equal.
 */
package app.trip;

import java.time.Instant;
import java.util.Date;

import de.rendavia.mticket.common.LegacyDateUtils;
import com.google.gson.annotations.SerializedName;
import de.rendavia.mobileservice.ticket.dto.TicketActivationItemDto;

public class ReturnTripOption {
    @SerializedName("button_text")
    private String buttonText;
    /**
     * Without a SerializedName annotation, Gson uses the field name duration as the JSON key.
     */
    private long duration;
    @SerializedName("max_validity_end")
    private Date maxValidityEnd;

    public ReturnTripOption() {
    }

    public static ReturnTripOption create(TicketActivationItemDto itemDto, Instant serverDate) {
        ReturnTripOption option = new ReturnTripOption();
        option.buttonText = itemDto.getButtonText();
        option.duration = itemDto.getDuration();
        // The raw validity end and serverDate are both handed to LegacyDateUtils for the
        // conversion.
        option.maxValidityEnd = LegacyDateUtils.toDate(itemDto.getMaxValidityEnd(), serverDate);
        return option;
    }

    /**
     * The duration check runs first; after that, a null buttonText equals only another null
     * buttonText.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReturnTripOption)) {
            return false;
        }
        if (this.duration != ((ReturnTripOption) o).duration) {
            return false;
        }
        String buttonText = this.buttonText;
        if (buttonText != null) {
            return buttonText.equals(((ReturnTripOption) o).buttonText);
        }
        if (((ReturnTripOption) o).buttonText != null) {
            return false;
        }
        return true;
    }

    public final String getButtonText() {
        return this.buttonText;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final Date getMaxValidityEnd() {
        return this.maxValidityEnd;
    }

    @Override
    public final int hashCode() {
        String buttonText = this.buttonText;
        int hash = (buttonText != null ? buttonText.hashCode() : 0);
        // Folds the 64-bit duration into 32 bits by XOR with its upper half; for example, null
        // text and duration 60 give 0 * 31 + 60 = 60.
        return (hash * 31 + (int) (this.duration ^ this.duration >>> 32));
    }
}
