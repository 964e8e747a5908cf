/*
 * Location model that is mapped to JSON through JsonModel and can also be passed through an
 * Android Parcel. writeToParcel and the Parcel constructor move the same fields in one fixed
 * order. The timestamp is transient, so Gson leaves it out of JSON, but the Parcel still carries
 * it. The display name is built lazily from name and region by ensureCompleteName. equals and
 * hashCode read the raw fields and prefer id, then complete_name, then name plus region.
 */
package de.rendavia.mticket.model.location;

import app.identity.BuilderAppender;
import payment.model.JsonModel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public final class BaseLocation extends JsonModel implements Parcelable {
    /**
     * The raw Creator's createFromParcel hands the Parcel to the protected constructor, and
     * newArray allocates a typed BaseLocation array of the requested size.
     */
    public static final Parcelable.Creator<BaseLocation> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new BaseLocation(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new BaseLocation[size];
        }
    };
    /**
     * Gson needs this Type to turn a JSON array into List<BaseLocation>, because the erased List
     * class does not carry the element type.
     */
    public static final Type locationListType = new TypeToken<List<BaseLocation>>() {
    }.getType();
    private String complete_name;
    private float lat;
    private float lon;
    private String name;
    private String region;
    /**
     * Gson skips transient fields, so JSON never fills this value, while writeToParcel and the
     * Parcel constructor do copy it.
     */
    private transient long timestamp;
    private int type;
    private String id = null;
    /**
     * query has no getter or setter here; only the Parcel code reads or writes it.
     */
    private String query = null;

    /**
     * Reads in exactly the order writeToParcel writes: int type, the strings id, name, region,
     * complete_name and query, then two floats and a long. Reordering either side alone shifts
     * every later field. The first assignment of type is overwritten at once by the Parcel value.
     */
    protected BaseLocation(Parcel parcel) {
        this.type = 0;
        this.type = parcel.readInt();
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.region = parcel.readString();
        this.complete_name = parcel.readString();
        this.query = parcel.readString();
        this.lat = parcel.readFloat();
        this.lon = parcel.readFloat();
        this.timestamp = parcel.readLong();
    }

    // Builds complete_name from name and region when it is not set yet.
    public final void ensureCompleteName() {
        String completeName;
        String currentCompleteName = this.complete_name;
        // TextUtils.isGraphic is false for an empty or all-whitespace string, so "" or "  " is
        // rebuilt just like null.
        if (currentCompleteName == null || !TextUtils.isGraphic(currentCompleteName)) {
            String ownName = this.name;
            String ownRegion = this.region;
            // Example: name "Berlin" with region "Mitte" gives "Berlin, Mitte"; a null or blank
            // region gives just "Berlin". If name is also null, complete_name stays null.
            if (ownRegion == null || !TextUtils.isGraphic(ownRegion)) {
                completeName = ownName;
            } else {
                completeName = new StringBuilder(ownName).append(", ").append(this.region).toString();
            }
            this.complete_name = completeName;
        }
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    /**
     * This getter has a side effect: it fills complete_name, and that changes what equals and
     * hashCode return afterwards, since both read the field directly.
     */
    public final String getCompleteName() {
        ensureCompleteName();
        return this.complete_name;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof BaseLocation) {
            BaseLocation baseLocation = (BaseLocation) other;
            String ownId = this.id;
            if (ownId != null && baseLocation.id != null) {
                return ownId.equals(baseLocation.id);
            }
            if (this.complete_name != null) {
                return this.complete_name.equals(baseLocation.complete_name);
            }
            String ownName = this.name;
            if (ownName == null) {
                if (baseLocation.name != null) {
                    return false;
                }
            } else if (!ownName.equals(baseLocation.name)) {
                return false;
            }
            String ownRegion = this.region;
            if (ownRegion == null) {
                if (baseLocation.region != null) {
                    return false;
                }
            } else if (!ownRegion.equals(baseLocation.region)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public final String getId() {
        return this.id;
    }

    public final float getLat() {
        return this.lat;
    }

    public final float getLon() {
        return this.lon;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Follows the complete_name and name-plus-region branches of equals but ignores id.
        // Example: with complete_name, name and region all null the result is (0 + 31) * 31 + 0 =
        // 961.
        String completeName = this.complete_name;
        if (completeName == null) {
            String ownName = this.name;
            int result = ((ownName == null ? 0 : ownName.hashCode()) + 31) * 31;
            String ownRegion = this.region;
            return result + (ownRegion != null ? ownRegion.hashCode() : 0);
        }
        return completeName.hashCode() + 31;
    }

    public final String getName() {
        return this.name;
    }

    public final String getRegion() {
        return this.region;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getType() {
        return this.type;
    }

    public final boolean hasCoordinates() {
        // A coordinate of exactly 0.0 counts as absent, so both lat and lon must be non-zero.
        // Example: lat 52.5 with lon 0.0 returns false.
        return (this.lat == 0.0f || this.lon == 0.0f) ? false : true;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setLat(float lat) {
        this.lat = lat;
    }

    public final void setLon(float lon) {
        this.lon = lon;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String toString() {
        // Only non-null string fields are appended, each as its label and value passed to
        // BuilderAppender.appendField with a ", " separator. type, lat and lon are always printed;
        // query and timestamp never are.
        StringBuilder sb = new StringBuilder("BaseLocation{");
        sb.append("type=");
        sb.append(this.type);
        sb.append(", ");
        if (this.id != null) {
            sb.append(BuilderAppender.appendField(new StringBuilder("id="), this.id, ", "));
        }
        if (this.name != null) {
            sb.append(BuilderAppender.appendField(new StringBuilder("name="), this.name, ", "));
        }
        if (this.region != null) {
            sb.append(BuilderAppender.appendField(new StringBuilder("region="), this.region, ", "));
        }
        if (this.complete_name != null) {
            sb.append(BuilderAppender.appendField(new StringBuilder("complete_name="), this.complete_name, ", "));
        }
        sb.append("lat=");
        sb.append(this.lat);
        sb.append(", lon=");
        sb.append(this.lon);
        sb.append('}');
        return sb.toString();
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setType(int type) {
        this.type = type;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor's read order field for field.
        parcel.writeInt(this.type);
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.region);
        parcel.writeString(this.complete_name);
        parcel.writeString(this.query);
        parcel.writeFloat(this.lat);
        parcel.writeFloat(this.lon);
        parcel.writeLong(this.timestamp);
    }

    public BaseLocation() {
        // Every other field keeps its Java default, so lat and lon are 0.0 and hasCoordinates
        // returns false until both are set.
        this.type = 0;
    }

    public BaseLocation(float lat, float lon, int type, long timestamp, String id, String name, String region, String completeName) {
        // query stays null with this constructor.
        this.type = type;
        this.id = id;
        this.name = name;
        this.region = region;
        this.complete_name = completeName;
        this.lat = lat;
        this.lon = lon;
        this.timestamp = timestamp;
    }
}
