/*
 * State for a ticket bound to a different device; it keeps only a validity begin and leaves the
 * end null. It shows a wrong-device status with its own text and color attributes and never allows
 * activation. It supplies no CSS style name, header compilation or header layout, returning null
 * for each, so callers must handle a ticket without a header.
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

import java.util.Date;

public class TicketStateWrongDevice extends TicketState {

    public TicketStateWrongDevice(Date validityBegin) {
        super(validityBegin, null);
    }

    /**
     * Text and color both come from the wrong-device attributes rather than the success or error
     * ones.
     */
    @Override
    public StatusObject getStatusObject(Context context) {
        StatusObject statusObject = new StatusObject();
        statusObject.setText(context, R.string.eos_ms_rentero_ticketstatus_wrong_device, R.attr.eos_ms_rentero_ticket_status_text_wrong_device);
        statusObject.setColorId(R.attr.eos_ms_rentero_text_color_wrong_device);
        return statusObject;
    }

    @Override
    public boolean isActivationPossible(BaseTicketMeta baseTicketMeta) {
        return false;
    }

    @Nullable
    @Override
    public String getCSSStyleName() {
        return null;
    }

    /**
     * Ignores the header entirely, even a non-null one.
     */
    @Nullable
    @Override
    public TicketHeaderCompilation getTicketHeaderCompilation(@Nullable TicketHeader ticketHeader) {
        return null;
    }

    @Override
    public TicketHeaderLayout getTicketHeaderLayout(TicketHeaderConfig ticketHeader2) {
        return null;
    }
}
