/*
 * Click handler that starts the journey planner from the ticket list, but only when the active
 * backend enables that jump on the purchase list.
 */
package app.ticket.list;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.Logger;
import rentero.internal.RenteroLibraryInternal;

public final class ExternalActivityClickListener implements View.OnClickListener {
    public final TicketListFragment2 fragment;

    public ExternalActivityClickListener(TicketListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        TicketListFragment2 this_ = this.fragment;
        if (BackendRegistry.requireActiveBackend().hasJumpToJourneyPlannerOnPurchaseList()) {
            Intent journeyIntent = RenteroLibraryInternal.createJourneyPlannerIntent();
            // A null intent means the click does nothing.
            if (journeyIntent != null) {
                // The extra goes on a copy, so the Intent instance returned by
                // createJourneyPlannerIntent is left unmodified.
                journeyIntent = new Intent(journeyIntent);
                journeyIntent.putExtra("de.rendavia.mticket.RenteroLibrary.BACKEND",
                        BackendRegistry.requireActiveBackend().getIdentifier());
                try {
                    this_.startActivity(journeyIntent);
                } catch (ActivityNotFoundException e) {
                    Logger.logStackTrace("TicketListPagerFragment", e);
                }
            }
        }
    }
}
