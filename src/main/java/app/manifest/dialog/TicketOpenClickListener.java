package app.manifest.dialog;

import android.content.Context;
import android.content.DialogInterface;

import app.backend.BackendConfig;
import app.errors2.TimeoutException;
import app.util3.BackendChangeHelper;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.RenteroLibrary;
import de.rendavia.mticket.common.Logger;

/**
 * Dialog click listener selected by kind: 0 opens the ticket whose code is target (context must be
 * a RenteroActivity); any other kind starts a backend change with target as BackendConfig.
 */
public final class TicketOpenClickListener implements DialogInterface.OnClickListener {

    private final int kind;
    private final Context context;
    private final Object target;

    public TicketOpenClickListener(Context context, Object target, int kind) {
        this.kind = kind;
        this.context = context;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Object target = this.target;
        Context context = this.context;
        switch (kind) {
            case 0: { String code = (String) target;
                String tag = RenteroActivity.TAG;
                RenteroActivity activity = (RenteroActivity) context;
                try {
                    // lets the checked exception be caught although openTicket does not declare it
                    if (false) {
                        throw (TimeoutException) null;
                    }
                    RenteroLibrary.openTicket(activity, code);
                } catch (TimeoutException e) {
                    // A missing ticket is only logged; the dialog click does nothing else.
                    Logger.logError("RenteroActivity", "Ticket " + code + " not found.");
                } break; }
            default: { BackendChangeHelper.executeBackendChange(context, (BackendConfig) target); break; }
        }
    }
}
