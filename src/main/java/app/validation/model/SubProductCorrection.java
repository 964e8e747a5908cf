package app.validation.model;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.product.ProductIdentifier;

/**
 * Like DateCorrection, but corrected_value is a ProductIdentifier that is parcelled as a
 * Parcelable. It is read back with that class's class loader.
 */
public final class SubProductCorrection extends AbstractValidationError {
    public static final Parcelable.Creator<SubProductCorrection> CREATOR = new Parcelable.Creator<SubProductCorrection>() {
        @Override // android.os.Parcelable.Creator
        public final SubProductCorrection createFromParcel(Parcel parcel) {
            return new SubProductCorrection(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final SubProductCorrection[] newArray(int size) {
            return new SubProductCorrection[size];
        }
    };
    private ProductIdentifier corrected_value;

    public SubProductCorrection() {
    }

    @Override // app.validation.model.AbstractValidationError, android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final ProductIdentifier getCorrectedValue() {
        return this.corrected_value;
    }

    public final void setCorrectedValue(ProductIdentifier ticketIdentifier) {
        this.corrected_value = ticketIdentifier;
    }

    @Override // app.validation.model.AbstractValidationError
    public final String toString() {
        return "SubProductCorrection [" + super.toString() + ", corrected_value=" + this.corrected_value + "]";
    }

    @Override // app.validation.model.AbstractValidationError, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // Written after the inherited fields. The parcel constructor must read it in the same
        // position.
        parcel.writeParcelable(this.corrected_value, flags);
    }

    public SubProductCorrection(Parcel parcel) {
        super.readFromParcel(parcel);
        // The class loader is needed so readParcelable can find the ProductIdentifier class.
        this.corrected_value = (ProductIdentifier) parcel.readParcelable(ProductIdentifier.class.getClassLoader());
    }
}
