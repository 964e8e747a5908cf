/*
 * Wraps an optional return-trip option under the JSON key return_trip and builds it from an
 * activation DTO. create always sets the option, so hasReturnTrip is false only when the field was
 * left null, as with the no-argument constructor or JSON that lacks the key. Equality and hashing
 * delegate to the option.
 */
package app.trip;

import java.time.Instant;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;
import de.rendavia.mobileservice.ticket.dto.TicketActivationDto;

public class ReturnTripWrapper {
    @SerializedName("return_trip")
    private ReturnTripOption returnTrip;

    public ReturnTripWrapper() {
    }

    /**
     * Passes the DTO's return-trip item straight to ReturnTripOption.create, which calls its
     * getters, so a null item throws NullPointerException there.
     */
    public static ReturnTripWrapper create(TicketActivationDto ticketActivationDto, Instant serverDate) {
        ReturnTripWrapper returnTripWrapper = new ReturnTripWrapper();
        returnTripWrapper.returnTrip = ReturnTripOption.create(ticketActivationDto.getReturnTrip(), serverDate);
        return returnTripWrapper;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReturnTripWrapper)) {
            return false;
        }
        return Objects.equals(this.returnTrip, ((ReturnTripWrapper) o).returnTrip);
    }

    public final ReturnTripOption getReturnTrip() {
        return this.returnTrip;
    }

    public final boolean hasReturnTrip() {
        return this.returnTrip != null;
    }

    @Override
    public final int hashCode() {
        ReturnTripOption returnTrip = this.returnTrip;
        // A missing option hashes to 0, which matches equals treating two null options as equal.
        return (returnTrip == null ? 0 : returnTrip.hashCode());
    }
}
