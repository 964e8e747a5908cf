/*
 * Binds a trip to an EosUiTicket row shown with a ticket stack. The state is ACTIVE while network
 * time lies inside the trip's validity window and UPCOMING otherwise, and a tap is tracked and
 * then forwarded to the callback with the trip's database id.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;

import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.model.trip.Trip;
import de.rendavia.mticket.tracking.Tracking;
import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiTicket;

/**
 * Helper class for binding of {@link TicketListFragment} rows.
 */
public class TripRowHelper {

    private static final String TAG = "TripRowHelper";

    private static final long DAY_MS = 24 * 3600 * 1000;
    private static final long HOUR_MS = 3600 * 1000;
    private static final long MINUTE_MS = 60 * 1000;

    private TripRowHelper() {
        // Util class, no instantiation
    }

    public static void updateViewHolder(final Context context, EosUiTicket view, final Trip trip,
                                        final String trackingIdent, TripViewHolderCallback tripViewHolderCallback) {

        view.setOnClickListener(v -> handleTripClick(tripViewHolderCallback, trip, trackingIdent));

        EosUiTicket.TicketState state = getTripState(context, trip);
        view.setTicketState(state);
        view.setHasTicketStack(true);
        view.setHeadlineText(trip.getName());
        view.setSubtitleText(trip.getDescription());

        if (state == EosUiTicket.TicketState.DOWNLOADING) {
            view.setProgressbarText(context.getString(R.string.eos_ms_rentero_ticketstatus_loading));
        } else {
            view.setProgressbarText(trip.getValidityText());
        }

        // Network time is read again here, separately from isValid, so state and progress come
        // from two reads. Unlike ticket rows, progress is set in every state: with validFrom 0,
        // validTo 4000 and now 1000 it is 25, and outside the window it falls below 0 or rises
        // above 100. A zero or negative window skips setProgress.
        long currentTime = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime();

        if (trip.getValidTo().getTime() - trip.getValidFrom().getTime() > 0L) {
            view.setProgress((int) (((double) (currentTime - trip.getValidFrom().getTime())) /
                    ((double) (trip.getValidTo().getTime() - trip.getValidFrom().getTime())) * 100.0));
        }

    }

    private static EosUiTicket.TicketState getTripState(Context context, Trip trip) {
        return isValid(context, trip) ? EosUiTicket.TicketState.ACTIVE : EosUiTicket.TicketState.UPCOMING;
    }

    private static boolean isValid(Context context, Trip trip) {
        long currentTime = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime();
        // Both ends are inclusive, so a trip whose validTo equals the current time still counts as
        // active.
        return trip.getValidFrom().getTime() <= currentTime && trip.getValidTo().getTime() >= currentTime;
    }

    private static void handleTripClick(TripViewHolderCallback tripViewHolderCallback, Trip trip, String trackingIdent) {
        Tracking.getTracker().trackListItemEvent(trackingIdent, null);
        tripViewHolderCallback.onTripClicked(trip.getDatabaseId());
    }

}
