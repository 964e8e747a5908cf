/*
 * Wraps a ticket id so it can be passed in an Android Parcel. Only ticket_id is written and read,
 * so a device identifier set through setDeviceIdentifier is null in a copy rebuilt from a parcel.
 */
package de.rendavia.mticket.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Unique identifier of a ticket.
 */
public final class TicketId implements Parcelable {

    private String ticket_id;

    @Nullable
    private String device_identifier;

    public TicketId(final String ticket_Id) {
        this.ticket_id = ticket_Id;
    }

    /**
     * Reads the single string that writeToParcel writes; both must keep the same fields in the
     * same order.
     */
    public TicketId(final Parcel in) {
        this.ticket_id = in.readString();
    }

    public void setDeviceIdentifier(final String device_identifier) {
        this.device_identifier = device_identifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.ticket_id);
    }

    public static final Parcelable.Creator<TicketId> CREATOR = new Parcelable.Creator<TicketId>() {

        @Override
        public TicketId createFromParcel(final Parcel source) {
            return new TicketId(source);
        }

        @Override
        public TicketId[] newArray(final int size) {
            return new TicketId[size];
        }
    };
}
