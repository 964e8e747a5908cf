/*
 * Holds selected locations in a list capped by limit, alongside a page number. Both add methods
 * stop once the list reaches the limit, and hasRoom reports the same check.
 */
package app.location.search;

import de.rendavia.mticket.model.location.BaseLocation;

import java.util.ArrayList;

public final class LocationBuffer {
    private final ArrayList<BaseLocation> locations = new ArrayList<>();
    /**
     * Defaults to 1, so only one location fits until setLimit is called.
     */
    private int limit = 1;
    private int page = 1;

    /**
     * When full, the location is silently dropped; unlike addLocations, no duplicate check is
     * made.
     */
    public final void addLocation(BaseLocation baseLocation) {
        if (this.locations.size() < this.limit) {
            this.locations.add(baseLocation);
        }
    }

    public final void addLocations(ArrayList arrayList) {
        // Stops on a null list, when full, or at the list's end, skipping items already present by
        // equals; e.g. limit 3 with 1 held and 4 new items adds only 2.
        for (int i = 0; arrayList != null && this.locations.size() < this.limit && i < arrayList.size(); i++) {
            if (!this.locations.contains(arrayList.get(i))) {
                this.locations.add((BaseLocation) arrayList.get(i));
            }
        }
    }

    public final void clearLocations() {
        this.locations.clear();
    }

    public final int getCount() {
        return this.locations.size();
    }

    public final int getLimit() {
        return this.limit;
    }

    /**
     * Returns the live list, so caller changes alter the buffer.
     */
    public final ArrayList<BaseLocation> getLocations() {
        return this.locations;
    }

    public final int getPage() {
        return this.page;
    }

    public final boolean hasRoom() {
        return this.locations.size() < this.limit;
    }

    public final void removeLocation(BaseLocation baseLocation) {
        this.locations.remove(baseLocation);
    }

    /**
     * Lowering the limit does not remove locations already held.
     */
    public final void setLimit(int i) {
        this.limit = i;
    }

    public final void setPage(int i) {
        this.page = i;
    }
}
