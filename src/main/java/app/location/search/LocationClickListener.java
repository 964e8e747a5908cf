/*
 * Captures a view holder, a location and its adapter position when bound, then forwards each click
 * on the item view to the static onItemClick handler with those three values.
 */
package app.location.search;

import android.view.View;

import de.rendavia.mticket.model.location.BaseLocation;

public final class LocationClickListener implements View.OnClickListener {
    public final LocationAdapter.StationViewHolder listener;

    public final BaseLocation location;

    public final int position;

    public LocationClickListener(LocationAdapter.StationViewHolder stationViewHolder, BaseLocation baseLocation, int i) {
        this.listener = stationViewHolder;
        this.location = baseLocation;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LocationAdapter.StationViewHolder.onItemClick(this.listener, this.location, this.position);
    }
}
