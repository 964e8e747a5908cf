package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import app.identity.BuilderAppender;
import de.rendavia.mobileservice.product.dto.ExternalProductIdentifierDto;

/**
 * Value key made of ref, path and service, each of which may be null. Equality and hashing cover
 * all three fields.
 */
public final class ExternalProductIdentifier implements Parcelable {
    public static final Parcelable.Creator<ExternalProductIdentifier> CREATOR = new Parcelable.Creator<ExternalProductIdentifier>() {
        @Override // android.os.Parcelable.Creator
        public ExternalProductIdentifier createFromParcel(Parcel parcel) {
            return new ExternalProductIdentifier(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ExternalProductIdentifier[] newArray(int i) {
            return new ExternalProductIdentifier[i];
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
     * Package-private no-arg constructor, which leaves every field null.
     */
    ExternalProductIdentifier() {
    }

    public ExternalProductIdentifier(String str, String str2, String str3) {
        this.ref = str;
        this.path = str2;
        this.service = str3;
    }

    public static ExternalProductIdentifier fromDto(ExternalProductIdentifierDto dto) {
        return new ExternalProductIdentifier(dto.getRef(), dto.getPath(), dto.getService());
    }

    /**
     * The fields are read in the same ref, path, service order that writeToParcel writes them.
     */
    protected ExternalProductIdentifier(Parcel parcel) {
        this.ref = parcel.readString();
        this.path = parcel.readString();
        this.service = parcel.readString();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means a subclass instance is never equal to this one.
        if (obj == null || ExternalProductIdentifier.class != obj.getClass()) {
            return false;
        }
        ExternalProductIdentifier externalProductIdentifier = (ExternalProductIdentifier) obj;
        String str = this.ref;
        // Two null fields count as equal, the same way the hash treats null as 0.
        if (str == null ? externalProductIdentifier.ref != null : !str.equals(externalProductIdentifier.ref)) {
            return false;
        }
        String str2 = this.service;
        if (str2 == null ? externalProductIdentifier.service != null : !str2.equals(externalProductIdentifier.service)) {
            return false;
        }
        String str3 = this.path;
        String str4 = externalProductIdentifier.path;
        return str3 != null ? str3.equals(str4) : str4 == null;
    }

    public int hashCode() {
        String str = this.ref;
        int i = 0;
        // Standard 31-multiplier hash. For example, with every field null the result is
        // (0*31+0)*31+0 = 0.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.path;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        String str3 = this.service;
        if (str3 != null) {
            i = str3.hashCode();
        }
        return hashCode2 + i;
    }

    @Override // java.lang.Object
    public String toString() {
        return BuilderAppender.appendAndBuild(new StringBuilder("ExternalProductIdentifier{ref=").append(this.ref)
                .append(" path=").append(this.path).append(" service="), this.service, "}");
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.ref);
        parcel.writeString(this.path);
        parcel.writeString(this.service);
    }
}
