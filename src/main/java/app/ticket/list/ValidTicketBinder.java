/*
 * Binds a ticket bundle to a ticket view. A tap selects the bundle. The state is ACTIVE while the
 * clock lies inside the bundle's validity window and UPCOMING otherwise. The view shows a stack,
 * the bundle's name, description and validity text, and the elapsed-time progress.
 */
package app.ticket.list;

import android.content.Context;

import app.validity.TicketBundle;

import de.rendavia.mticket.R;

import di.ServiceLocator;

import eos.uptrade.ui_components.EosUiTicket;
import eos.uptrade.ui_components.EosUiTicket.TicketState;

public final class ValidTicketBinder {
    public static void bindValidTicket(Context context, EosUiTicket ticket, TicketBundle bundle, String ticketId, TicketSelectionListener listener) {
        ticket.setOnClickListener(new TicketClickListener(listener, bundle, ticketId));

        long systemTime = ServiceLocator.getComponent(context).getClock().currentTimeMillis();
        TicketState stateId;
        // Both bounds are inclusive, so a time equal to validFrom or validTo counts as active. A
        // time after validTo also gives UPCOMING.
        if (bundle.getValidFrom().getTime() <= systemTime && bundle.getValidTo().getTime() >= systemTime) {
            stateId = TicketState.ACTIVE;
        } else {
            stateId = TicketState.UPCOMING;
        }
        ticket.setTicketState(stateId);
        ticket.setHasTicketStack(Boolean.TRUE);
        ticket.setHeadlineText(bundle.getName());
        ticket.setSubtitleText(bundle.getDescription());

        if (stateId == TicketState.DOWNLOADING) {
            ticket.setProgressbarText(context.getString(R.string.eos_ticket_list_progressbar_downloading));
        } else {
            ticket.setProgressbarText(bundle.getValidityText());
        }

        // The clock is read again for progress, computed as the elapsed percentage of the window
        // just as in TicketMenuHelper. It is skipped for an empty or inverted window.
        long currentTimeMillis = ServiceLocator.getComponent(context).getClock().currentTimeMillis();
        if (bundle.getValidTo().getTime() - bundle.getValidFrom().getTime() > 0L) {
            ticket.setProgress((int) (((double) currentTimeMillis - bundle.getValidFrom().getTime()) / (bundle.getValidTo().getTime() - bundle.getValidFrom().getTime()) * 100.0d));
        }
    }
}
