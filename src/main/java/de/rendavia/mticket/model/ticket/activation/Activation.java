/*
 * Wraps an optional return-trip activation item, which hasReturnTrip reports on. Equality and
 * hashing depend only on that item. fromDto builds it from the service DTO using a caller-supplied
 * current instant.
 */
package de.rendavia.mticket.model.ticket.activation;

import com.google.gson.annotations.SerializedName;

import de.rendavia.mobileservice.ticket.dto.TicketActivationDto;

import java.time.Instant;

public class Activation {
    @SerializedName("return_trip")
    private ActivationItem returnTrip;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Activation)) return false;

        final Activation that = (Activation) o;

        return returnTrip != null ? returnTrip.equals(that.returnTrip) : that.returnTrip == null;
    }

    @Override
    public int hashCode() {
        return returnTrip != null ? returnTrip.hashCode() : 0;
    }

    /**
     * ActivationItem.fromDto always returns a new object, so an Activation built here always has a
     * return trip. The DTO's return trip must be non-null, or the conversion throws.
     */
    public static Activation fromDto(final TicketActivationDto dto, final Instant now) {
        Activation activation = new Activation();
        activation.setReturnTrip(ActivationItem.fromDto(dto.getReturnTrip(), now));
        return activation;
    }

    public ActivationItem getReturnTrip() {
        return returnTrip;
    }

    public boolean hasReturnTrip() {
        return returnTrip != null;
    }

    public void setReturnTrip(ActivationItem returnTrip) {
        this.returnTrip = returnTrip;
    }
}
