/*
 * Dialog button listener that deletes the captured location through its fragment, regardless of
 * which button was pressed or the dialog that raised it.
 */
package app.location.search;

import android.content.DialogInterface;

import de.rendavia.mticket.model.location.BaseLocation;

public final class LocationDialogClickListener implements DialogInterface.OnClickListener {
    public final BaseLocation location;
    public final LocationFragment fragment;

    public LocationDialogClickListener(LocationFragment locationFragment, BaseLocation baseLocation) {
        this.fragment = locationFragment;
        this.location = baseLocation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LocationFragment.deleteLocation(this.fragment, this.location);
    }
}
