/*
 * Response to setting the default payment method: the chosen method and the full list of methods.
 * It is built from the service DTO by mapping each PaymentDto through Payment.fromDto, and can
 * travel between Android components as a parcel.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mobileservice.payment.dto.PaymentDto;
import de.rendavia.mobileservice.payment.dto.PaymentSetDefaultResponseDto;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodSetDefaultResponse implements PaymentListContainer {

    public static final Parcelable.Creator<PaymentMethodSetDefaultResponse> CREATOR = new Parcelable.Creator<PaymentMethodSetDefaultResponse>() {
        @Override
        public PaymentMethodSetDefaultResponse createFromParcel(Parcel source) {
            return new PaymentMethodSetDefaultResponse(source);
        }

        @Override
        public PaymentMethodSetDefaultResponse[] newArray(int size) {
            return new PaymentMethodSetDefaultResponse[size];
        }
    };

    /**
     * A payment method which can be used for the further purchase
     */
    private Payment method;
    /**
     * A list of all the payment methods
     */
    private List<Payment> methods;

    public PaymentMethodSetDefaultResponse(Payment method, List<Payment> methods) {
        this.method = method;
        this.methods = methods;
    }

    /**
     * Reads method, then methods, matching writeToParcel. The list is created here, so it is never
     * null after reading, even if it was null before parcelling.
     */
    public PaymentMethodSetDefaultResponse(Parcel in) {
        this.method = in.readParcelable(Payment.class.getClassLoader());
        this.methods = new ArrayList<>();
        in.readList(this.methods, Payment.class.getClassLoader());
    }

    /**
     * False for both a null and an empty list.
     */
    @Override
    public boolean hasPaymentList() {
        return this.methods != null && this.methods.size() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.method, flags);
        dest.writeList(this.methods);
    }

    /**
     * A null method or null method list in the DTO stays null here instead of becoming empty.
     */
    public static PaymentMethodSetDefaultResponse fromPaymentSetDefaultResponseDto(PaymentSetDefaultResponseDto dto) {
        return new PaymentMethodSetDefaultResponse(
                dto.getMethod() == null ? null : Payment.fromDto(dto.getMethod()),
                dto.getMethods() != null ? mapMethods(dto.getMethods()) : null
        );
    }

    /**
     * Keeps the DTOs' order and size, one Payment per entry; the capacity is preset to the input
     * size.
     */
    private static List<Payment> mapMethods(List<PaymentDto> dtos) {
        List<Payment> methods = new ArrayList<>(dtos.size());
        for (PaymentDto pm : dtos) {
            methods.add(Payment.fromDto(pm));
        }
        return methods;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<Payment> getPaymentList() {
        return this.methods;
    }

    public Payment getPaymentMethod() {
        return this.method;
    }

    public void setPaymentMethod(Payment method) {
        this.method = method;
    }
}
