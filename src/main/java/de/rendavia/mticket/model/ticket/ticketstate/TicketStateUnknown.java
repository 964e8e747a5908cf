/*
 * Fallback TicketState for a ticket whose real state could not be determined. It carries no
 * validity dates, never allows activation, has no CSS style name, and shows an error-colored
 * "Unknown" status with an error overflow button. For headers it uses only the global compilation
 * and global layout, and returns null when no header or header config is passed.
 */
package de.rendavia.mticket.model.ticket.ticketstate;

import android.content.Context;

import androidx.annotation.Nullable;

import de.rendavia.mticket.fragment.ticketlist.StatusObject;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketHeader;
import de.rendavia.mticket.model.ticket.TicketHeaderConfig;
import de.rendavia.mticket.model.ticket.TicketHeaderCompilation;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;
import de.rentero.mobile.android.R;

/**
 * This State is only used if something went wrong
 */

public class TicketStateUnknown extends TicketState {

    /**
     * Both validity dates are null, so anything reading them gets no range.
     */
    public TicketStateUnknown() {
        super(null, null);
    }

    @Override
    public boolean isActivationPossible(BaseTicketMeta baseTicketMeta) {
        return false;
    }

    @Nullable
    @Override
    public TicketHeaderCompilation getTicketHeaderCompilation(@Nullable TicketHeader ticketHeader) {
        if (ticketHeader == null) {
            return null;
        }
        return ticketHeader.getGlobalCompilation();
    }

    @Nullable
    @Override
    public String getCSSStyleName() {
        return null;
    }

    /**
     * The text is a fixed literal rather than a localized string resource, and the button
     * background uses the error variant of the overflow icon.
     */
    @Override
    public StatusObject getStatusObject(Context context) {
        StatusObject statusObject = new StatusObject();
        statusObject.setText(context, "Unknown", R.attr.eos_ms_rentero_ticket_status_text_error);
        statusObject.setColorId(R.attr.eos_ms_rentero_text_color_error);
        statusObject.setButtonBackgroundId(R.drawable.eos_ms_rentero_ic_action_overflow_light_horizontal_error);
        return statusObject;
    }

    @Override
    public TicketHeaderLayout getTicketHeaderLayout(@Nullable TicketHeaderConfig ticketHeader) {
        if (ticketHeader == null) {
            return null;
        }
        return ticketHeader.getGlobal();
    }
}
