/*
 * Long-press listener that asks the view holder to show its confirmation dialog for the captured
 * location.
 */
package app.location.search;

import android.view.View;

import de.rendavia.mticket.model.location.BaseLocation;

public final class LocationLongClickListener implements View.OnLongClickListener {
    public final LocationAdapter.StationViewHolder listener;

    public final BaseLocation location;

    public LocationLongClickListener(LocationAdapter.StationViewHolder stationViewHolder, BaseLocation baseLocation) {
        this.listener = stationViewHolder;
        this.location = baseLocation;
    }

    @Override
    public final boolean onLongClick(View view) {
        LocationAdapter.StationViewHolder.showConfirmDialog(this.listener, this.location);
        // Returning true consumes the long press, so no ordinary click is also delivered.
        return true;
    }
}
