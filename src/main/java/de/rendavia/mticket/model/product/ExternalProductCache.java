/*
 * Immutable cache entry pairing a guid with a BaseRelationProduct and a creation timestamp,
 * parcelable so it can cross component boundaries. Parcelling keeps the original timestamp instead
 * of restamping it, storing it as epoch milliseconds with -1 standing for a null date.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Wraps a BaseRelationProduct with a guid and the moment it was created, which lets a caller judge
 * how old the entry is.
 */
public final class ExternalProductCache implements Parcelable {
    public static final Parcelable.Creator<ExternalProductCache> CREATOR = new Parcelable.Creator<ExternalProductCache>() {
        @Override // android.os.Parcelable.Creator
        public ExternalProductCache createFromParcel(Parcel parcel) {
            return new ExternalProductCache(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ExternalProductCache[] newArray(int size) {
            return new ExternalProductCache[size];
        }
    };
    private final Date mCreatedAt;
    private final BaseRelationProduct mExternalProduct;
    private final String mGuid;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public ExternalProductCache(String guid, BaseRelationProduct externalProduct) {
        this.mGuid = guid;
        this.mExternalProduct = externalProduct;
        // The timestamp comes from the system clock at construction and cannot be supplied by the
        // caller; only the Parcel constructor restores an older time.
        this.mCreatedAt = new Date();
    }

    public Date getCreatedAt() {
        return this.mCreatedAt;
    }

    public BaseRelationProduct getExternalProduct() {
        return this.mExternalProduct;
    }

    public String getGuid() {
        return this.mGuid;
    }

    @Override // java.lang.Object
    public String toString() {
        return "ExternalProductCache{mGuid='" + this.mGuid + "', mExternalProduct=" + this.mExternalProduct + ", mCreatedAt=" + this.mCreatedAt + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mGuid);
        parcel.writeParcelable(this.mExternalProduct, flags);
        Date date = this.mCreatedAt;
        // A null date is written as -1, and the reader maps -1 back to null. A date exactly one
        // millisecond before the epoch would therefore also read back as null.
        parcel.writeLong(date != null ? date.getTime() : -1L);
    }

    /**
     * Reads guid, product and time in the order writeToParcel writes them.
     */
    protected ExternalProductCache(Parcel parcel) {
        this.mGuid = parcel.readString();
        this.mExternalProduct = (BaseRelationProduct) parcel.readParcelable(BaseRelationProduct.class.getClassLoader());
        long readLong = parcel.readLong();
        // Example: a stored 0 becomes the epoch date, and a stored -1 becomes null.
        this.mCreatedAt = readLong != -1 ? new Date(readLong) : null;
    }
}
