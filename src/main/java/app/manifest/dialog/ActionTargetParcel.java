/*
 * Wraps a BaseLocation as an ActionTarget that can travel in an Android Parcel. The BaseLocation
 * constructor copies the fields once, and after that the object only exposes them through getters.
 * The Parcel constructor and writeToParcel must read and write the same five fields in the same
 * order, or restored values land in the wrong fields.
 */
package app.manifest.dialog;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.location.BaseLocation;

public final class ActionTargetParcel implements ActionTarget, Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel, each one through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ActionTargetParcel> CREATOR = new Parcelable.Creator() {
        @Override
        public ActionTargetParcel createFromParcel(Parcel parcel) {
            return new ActionTargetParcel(parcel);
        }

        @Override
        public ActionTargetParcel[] newArray(int size) {
            return new ActionTargetParcel[size];
        }
    };

    private String label;
    private String url;
    private String code;
    private Location location;
    private int kind;

    /**
     * Maps type to kind, id to url, name to code and region to label.
     */
    public ActionTargetParcel(BaseLocation baseLocation) {
        this.kind = baseLocation.getType();
        this.url = baseLocation.getId();
        this.code = baseLocation.getName();
        this.label = baseLocation.getRegion();

        // Without coordinates the location stays null, and writeParcelable stores that null, so it
        // is read back as null.
        if (baseLocation.hasCoordinates()) {
            Location point = new Location("mobileshop");
            point.setLatitude(baseLocation.getLat());
            point.setLongitude(baseLocation.getLon());
            this.location = point;
        } else {
            this.location = null;
        }
    }

    /**
     * Reads in the order writeToParcel writes: kind, url, code, label, location.
     */
    public ActionTargetParcel(Parcel parcel) {
        this.kind = parcel.readInt();
        this.url = parcel.readString();
        this.code = parcel.readString();
        this.label = parcel.readString();
        this.location = (Location) parcel.readParcelable(Location.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public Location getLocation() {
        return this.location;
    }

    @Override
    public int getKind() {
        return this.kind;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    /**
     * The order must match the Parcel constructor; location is written last as a nested
     * Parcelable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.kind);
        parcel.writeString(this.url);
        parcel.writeString(this.code);
        parcel.writeString(this.label);
        parcel.writeParcelable(this.location, flags);
    }
}
