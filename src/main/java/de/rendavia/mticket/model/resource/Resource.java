/*
 * Holds the metadata of one resource (an identifier, two hashes, a MIME type, a size and a URL)
 * and converts it between an Android Parcel, Gson JSON and the sync layer's
 * MobileServiceResourceDto. The fields are set only through the constructors, Gson or a Parcel;
 * the class itself offers getters and no setters. A Parcel carries no field names, so the Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package de.rendavia.mticket.model.resource;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mobileservice.sync.dto.MobileServiceResourceDto;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.model.BaseModel;

public class Resource extends BaseModel implements Parcelable {

    private String identifier;

    private String hash;

    private String mime_type;

    private int size;

    private String url;

    private String resource_hash;

    public Resource() {

    }

    public Resource(String identifier, String hash, String mimeType, int size, String url,
            String resourceHash) {

        this.identifier = identifier;
        this.hash = hash;
        this.mime_type = mimeType;
        this.size = size;
        this.url = url;
        this.resource_hash = resourceHash;
    }

    // Parcelling part

    public Resource(Parcel in) {

        // Reads in exactly the order writeToParcel writes: identifier, hash, mime_type, size, url,
        // resource_hash. Changing one side alone shifts every later field, and the int read for
        // size would then take bytes meant for a string.
        this.identifier = in.readString();
        this.hash = in.readString();
        this.mime_type = in.readString();
        this.size = in.readInt();
        this.url = in.readString();
        this.resource_hash = in.readString();
    }

    @Override
    public int describeContents() {

        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.identifier);
        dest.writeString(this.hash);
        dest.writeString(this.mime_type);
        dest.writeInt(size);
        dest.writeString(this.url);
        dest.writeString(this.resource_hash);
    }

    /**
     * Android uses this static CREATOR to rebuild a Resource from a Parcel and to make typed
     * arrays of it.
     */
    public static final Parcelable.Creator<Resource> CREATOR = new Parcelable.Creator<Resource>() {

        public Resource createFromParcel(Parcel in) {

            return new Resource(in);
        }

        public Resource[] newArray(int size) {

            return new Resource[size];
        }
    };

    // Parcelling part end

    public static String toJson(Resource status) {

        // Passing Resource.class makes Gson serialize the object as a Resource even if a subclass
        // is passed.
        return GsonUtils.getGson().toJson(status, Resource.class);
    }

    public static Resource fromJson(String jsonString) {

        return GsonUtils.getGson().fromJson(jsonString, Resource.class);
    }

    public static Resource fromMobileServiceResourceDto(
            final MobileServiceResourceDto mobileServiceResourceDto) {

        // The arguments follow the constructor's parameter order. hash and resourceHash are both
        // strings, so the compiler would not catch the two being swapped.
        return new Resource(mobileServiceResourceDto.getIdentifier(),
                mobileServiceResourceDto.getHash(),
                mobileServiceResourceDto.getMimeType(),
                mobileServiceResourceDto.getSize(),
                mobileServiceResourceDto.getUrl(),
                mobileServiceResourceDto.getResourceHash());
    }

    @Override
    public String toString() {

        // Ends with the BaseModel toString output, so inherited state shows in logs too.
        return "Resource{" +
                "identifier='" + identifier + '\'' +
                ", hash='" + hash + '\'' +
                ", mime_type='" + mime_type + '\'' +
                ", size=" + size +
                ", url='" + url + '\'' +
                ", resource_hash='" + resource_hash + '\'' +
                "} " + super.toString();
    }

    public String getHash() {

        return hash;
    }

    public String getIdentifier() {

        return identifier;
    }

    public String getMimeType() {

        return mime_type;
    }

    public String getResourceHash() {

        return resource_hash;
    }

    public int getSize() {

        return size;
    }

    public String getUrl() {

        return url;
    }
}
