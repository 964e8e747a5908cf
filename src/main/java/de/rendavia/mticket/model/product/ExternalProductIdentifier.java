/*
 * Value object naming an external product by three strings: ref, path and service. It can be built
 * from a DTO, from a parcel or directly. equals and hashCode compare all three fields null-safely,
 * so two instances with the same strings act as the same key in hash-based collections.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import app.identity.BuilderAppender;
import de.rendavia.mobileservice.product.dto.ExternalProductIdentifierDto;

public final class ExternalProductIdentifier implements Parcelable {
    public static final Parcelable.Creator<ExternalProductIdentifier> CREATOR = new Parcelable.Creator<ExternalProductIdentifier>() {
        @Override // android.os.Parcelable.Creator
        public ExternalProductIdentifier createFromParcel(Parcel parcel) {
            return new ExternalProductIdentifier(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ExternalProductIdentifier[] newArray(int size) {
            return new ExternalProductIdentifier[size];
        }
    };
    private String ref;
    private String path;
    private String service;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves all three fields null; only code in this package can use this constructor.
     */
    ExternalProductIdentifier() {
    }

    public ExternalProductIdentifier(String ref, String path, String service) {
        this.ref = ref;
        this.path = path;
        this.service = service;
    }

    /**
     * Copies the DTO's three fields one to one; a null dto throws NullPointerException.
     */
    public static ExternalProductIdentifier fromDto(ExternalProductIdentifierDto dto) {
        return new ExternalProductIdentifier(dto.getRef(), dto.getPath(), dto.getService());
    }

    protected ExternalProductIdentifier(Parcel parcel) {
        this.ref = parcel.readString();
        this.path = parcel.readString();
        this.service = parcel.readString();
    }

    /**
     * Requires the exact same class rather than a subclass, then compares ref, service and path. A
     * null field equals only a null field.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || ExternalProductIdentifier.class != other.getClass()) {
            return false;
        }
        ExternalProductIdentifier externalProductIdentifier = (ExternalProductIdentifier) other;
        String ref = this.ref;
        if (ref == null ? externalProductIdentifier.ref != null : !ref.equals(externalProductIdentifier.ref)) {
            return false;
        }
        String service = this.service;
        if (service == null ? externalProductIdentifier.service != null : !service.equals(externalProductIdentifier.service)) {
            return false;
        }
        String path = this.path;
        String otherPath = externalProductIdentifier.path;
        return path != null ? path.equals(otherPath) : otherPath == null;
    }

    /**
     * Computes (h(ref) * 31 + h(path)) * 31 + h(service), where a null string counts as 0.
     * Example: ref and path null and service "a" give 0 * 31 + 0, then 0 * 31 + 97 = 97. It uses
     * the same three fields as equals, so equal objects hash alike.
     */
    public int hashCode() {
        String ref = this.ref;
        int serviceHash = 0;
        int hashCode = (ref != null ? ref.hashCode() : 0) * 31;
        String path = this.path;
        int hashCode2 = (hashCode + (path != null ? path.hashCode() : 0)) * 31;
        String service = this.service;
        if (service != null) {
            serviceHash = service.hashCode();
        }
        return hashCode2 + serviceHash;
    }

    @Override // java.lang.Object
    public String toString() {
        return BuilderAppender.appendAndBuild(new StringBuilder("ExternalProductIdentifier{ref=").append(this.ref)
                .append(" path=").append(this.path).append(" service="), this.service, "}");
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The order ref, path, service must match the Parcel constructor's reads.
        parcel.writeString(this.ref);
        parcel.writeString(this.path);
        parcel.writeString(this.service);
    }
}
