package de.rendavia.mticket.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class represents the RequestBody of a POST-Request for the method to claim a BaseTicket.
 */
public class ClaimTicketRequestBody implements Parcelable {
    // the ID of the Ticket which will be claimed
    private String ticket_id;
    // Optionally a device identifier can be transmitted
    private String device_identifier;

    /**
     * The device identifier starts as null and must be set separately.
     */
    public ClaimTicketRequestBody(String ticketId) {
        this.ticket_id = ticketId;
    }

    /**
     * Reads only the ticket ID, matching writeToParcel; the device identifier is not parcelled and
     * is lost across a parcel round trip.
     */
    public ClaimTicketRequestBody(Parcel in) {
        ticket_id = in.readString();
    }

    public static final Creator<ClaimTicketRequestBody> CREATOR = new Creator<ClaimTicketRequestBody>() {
        @Override
        public ClaimTicketRequestBody createFromParcel(Parcel in) {
            return new ClaimTicketRequestBody(in);
        }

        @Override
        public ClaimTicketRequestBody[] newArray(int size) {
            return new ClaimTicketRequestBody[size];
        }
    };

    /**
     * Must write fields in the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ticket_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDeviceIdentifier() {
        return device_identifier;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.device_identifier = deviceIdentifier;
    }

    public void setTicketId(String ticketId) {
        this.ticket_id = ticketId;
    }
}
