/*
 * Carries a correction whose new value is another product identifier, stored after the base
 * Correction fields in the same Parcel stream.
 */
package de.rendavia.mticket.model.price;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.product.ProductIdentifier;

public class SubProductCorrection extends Correction {

    public static final Parcelable.Creator<SubProductCorrection> CREATOR = new Parcelable.Creator<SubProductCorrection>() {
        public SubProductCorrection createFromParcel(Parcel in) {
            return new SubProductCorrection(in);
        }

        public SubProductCorrection[] newArray(int size) {
            return new SubProductCorrection[size];
        }
    };
    /**
     * The replacement product; it may be null, which writeParcelable and readParcelable pass
     * through as null.
     */
    private ProductIdentifier corrected_value;

    public SubProductCorrection() {
    }

    public SubProductCorrection(Parcel in) {
        // Delegates to the overriding readFromParcel, so the base fields and then corrected_value
        // are read in one pass.
        readFromParcel(in);
    }

    @Override
    protected void readFromParcel(Parcel in) {

        super.readFromParcel(in);

        // Uses ProductIdentifier's class loader like the base class, and must stay after
        // super.readFromParcel because writeToParcel appends this value last.
        this.corrected_value = in.readParcelable(ProductIdentifier.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(corrected_value, flags);
    }

    @Override
    public String toString() {
        return "SubProductCorrection [" + super.toString() + ", corrected_value=" + corrected_value + "]";
    }

    // <editor-fold desc="BoilerPlateCode" defaultstate="collapsed">

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return the corrected_value
     */
    public ProductIdentifier getCorrectedValue() {
        return corrected_value;
    }

    /**
     * @param corrected_value the corrected_value to set
     */
    public void setCorrectedValue(ProductIdentifier corrected_value) {
        this.corrected_value = corrected_value;
    }

    // </editor-fold>

}
