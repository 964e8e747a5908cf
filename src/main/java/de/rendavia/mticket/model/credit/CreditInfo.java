/*
 * Holds one credit entry, made up of a product identifier, a name, a description and a credit
 * text, together with a local database id. Entries are built from the sync service's CreditDto
 * list, or read from the database through the full constructor, and can be passed through an
 * Android Parcel. The database id is marked transient but is still written to the parcel, first,
 * ahead of the other fields.
 */
package de.rendavia.mticket.model.credit;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mobileservice.sync.dto.CreditDto;
import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.util.ArrayList;
import java.util.List;

public class CreditInfo extends BaseModel implements Parcelable {

    /**
     * Transient, so Java serialization and Gson skip it. Parceling still keeps it.
     */
    private transient long              mtDatabaseId;

    private           ProductIdentifier identifier;
    private           String            name;
    private           String            description;
    /**
     * Kept as text, exactly as it was received. It is not parsed as a number.
     */
    private           String            credit;

    public CreditInfo() {
    }

    public CreditInfo(long db_id,
                      ProductIdentifier identifier,
                      String name,
                      String description,
                      String credit) {
        mtDatabaseId = db_id;
        this.identifier = identifier;
        this.name = name;
        this.description = description;
        this.credit = credit;
    }


    public String getCreditText() {
        return credit;
    }

    public long getDatabaseId() {
        return mtDatabaseId;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public ProductIdentifier getProductIdentifier() {
        return identifier;
    }


    public static final Creator<CreditInfo> CREATOR = new Creator<CreditInfo>() {
        @Override
        public CreditInfo createFromParcel(Parcel in) {
            return new CreditInfo(in);
        }

        @Override
        public CreditInfo[] newArray(int size) {
            return new CreditInfo[size];
        }
    };

    /**
     * Reads the id, the identifier, then name, description and credit, which is the order
     * writeToParcel writes them.
     */
    public CreditInfo(Parcel in) {
        mtDatabaseId = in.readLong();
        identifier = in.readParcelable(ProductIdentifier.class.getClassLoader());
        name = in.readString();
        description = in.readString();
        credit = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor. Both must change together.
        dest.writeLong(mtDatabaseId);
        dest.writeParcelable(identifier, flags);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(credit);
    }

    /**
     * Each entry gets a database id of 0, because it does not yet come from the database. An empty
     * list gives an empty result, and a null list throws.
     */
    public static List<CreditInfo> fromCreditDtoList(List<CreditDto> credits) {
        List<CreditInfo> result = new ArrayList<>();
        for (CreditDto c : credits) {
            CreditInfo creditInfo = new CreditInfo(0, ProductIdentifier.fromDto(c.getIdentifier()), c.getName(), c.getDescription(), c.getCredit());
            result.add(creditInfo);
        }
        return result;
    }

}
