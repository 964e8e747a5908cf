/*
 * Holds a shop location's type, identifier, name, region and an optional geographic point, and
 * carries them across Android parcels. An instance can be built from a BaseLocation, copied from
 * any RenteRoMobileShopLocation, or read back from a Parcel. The getters return the stored fields
 * unchanged. writeToParcel and the Parcel constructor must keep the same field order.
 */
package de.rendavia.mticket;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.location.BaseLocation;

public class RenteRoMobileShopLocationImpl implements RenteRoMobileShopLocation, Parcelable {
    private int mType;
    private String mIdentifier;
    private String mName;
    private String mRegion;
    private Location mGeoLocation;

    public RenteRoMobileShopLocationImpl(BaseLocation loc) {
        mType = loc.getType();
        mIdentifier = loc.getId();
        mName = loc.getName();
        mRegion = loc.getRegion();
        // Coordinates become a Location with the provider name "mobileshop"; without coordinates
        // getTMSGeoLocation returns null.
        if (loc.hasCoordinates()) {
            Location location = new Location("mobileshop");
            location.setLatitude(loc.getLat());
            location.setLongitude(loc.getLon());
            mGeoLocation = location;
        } else {
            mGeoLocation = null;
        }

    }

    public RenteRoMobileShopLocationImpl(RenteRoMobileShopLocation loc) {
        mType = loc.getTMSType();
        mIdentifier = loc.getTMSIdentifier();
        mName = loc.getTMSName();
        mRegion = loc.getTMSRegion();
        Location geoLoc = loc.getTMSGeoLocation();
        if (geoLoc != null) {
            // The Location copy constructor gives this object its own instance, so later changes
            // to the source's Location do not reach it.
            mGeoLocation = new Location(geoLoc);
        } else {
            mGeoLocation = null;
        }
    }

    public RenteRoMobileShopLocationImpl(Parcel source) {
        mType = source.readInt();
        mIdentifier = source.readString();
        mName = source.readString();
        mRegion = source.readString();
        // Fields are read in writeToParcel's order: int, three strings, then a possibly null
        // Location.
        mGeoLocation = source.readParcelable(Location.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mIdentifier);
        dest.writeString(mName);
        dest.writeString(mRegion);
        dest.writeParcelable(mGeoLocation, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Location getTMSGeoLocation() {
        return mGeoLocation;
    }

    @Override
    public String getTMSIdentifier() {
        return mIdentifier;
    }

    @Override
    public String getTMSName() {
        return mName;
    }

    @Override
    public String getTMSRegion() {
        return mRegion;
    }

    @Override
    public int getTMSType() {
        return mType;
    }

    /**
     * Android uses this to rebuild instances and arrays of them from parcels.
     */
    public final static Parcelable.Creator<RenteRoMobileShopLocationImpl> CREATOR = new Parcelable.Creator<RenteRoMobileShopLocationImpl>() {

        @Override
        public RenteRoMobileShopLocationImpl createFromParcel(Parcel source) {
            return new RenteRoMobileShopLocationImpl(source);
        }

        @Override
        public RenteRoMobileShopLocationImpl[] newArray(int size) {
            return new RenteRoMobileShopLocationImpl[size];
        }
    };
}
