/*
 * Dialog button handler whose action is chosen by kind at construction: 0 leaves the login
 * credentials screen through the fragment's popBackStackOrFinishActivity, 1 opens the system
 * location settings from the station option item's context, and anything else finishes a ticket
 * activity. The dialog and the pressed button are ignored.
 */
package app.login;

import android.content.DialogInterface;
import android.content.Intent;

import de.rendavia.mticket.fragment.password.CustomerLoginCredentialsFragment;
import de.rendavia.mticket.ticket.RenteroTicketActivity;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object target = this.target;
        // The target is cast only inside each case, so a kind paired with a target of another type
        // throws ClassCastException when the button is clicked, not when the listener is built.
        switch (kind) {
            case 0:
                ((CustomerLoginCredentialsFragment) target).popBackStackOrFinishActivity();
                return;
            case 1:
                {
                    de.rendavia.mticket.options.items.BaseOptionItem option = (de.rendavia.mticket.options.items.StationGeolocationOptionItem) target;
                    option.getClass();
                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    option.getContext().startActivity(intent);
                    return;
                }
            // Any kind other than 0 or 1 treats the target as a RenteroTicketActivity and finishes
            // it.
            default:
                {
                    int flag = RenteroTicketActivity.DEFAULT_FLAG;
                    ((RenteroTicketActivity) target).finish();
                    return;
                }
        }
    }
}
