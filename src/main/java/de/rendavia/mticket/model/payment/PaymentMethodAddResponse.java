/*
 * Response to adding a payment method: possible validation errors, browser data for redirect-based
 * flows, the newly usable payment method and the full method list. It is built from the service
 * DTO through a JSON round trip and can travel between Android components as a parcel. The method
 * list is exposed through getPaymentList and hasPaymentList.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.rendavia.mobileservice.payment.dto.PaymentAddResponseDto;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.model.BrowserData;
import de.rendavia.mticket.model.price.ValidationError;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodAddResponse implements PaymentListContainer {

    public static final Parcelable.Creator<PaymentMethodAddResponse> CREATOR = new Parcelable.Creator<PaymentMethodAddResponse>() {
        @Override
        public PaymentMethodAddResponse createFromParcel(Parcel source) {
            return new PaymentMethodAddResponse(source);
        }

        @Override
        public PaymentMethodAddResponse[] newArray(int size) {
            return new PaymentMethodAddResponse[size];
        }
    };

    /**
     * Potential errors with further information
     */
    private List<ValidationError> errors;
    /**
     * Browser data for browser-based redirects and payments
     */
    private BrowserData browser;
    /**
     * A payment method which can be used for the further purchase
     */
    private Payment method;
    /**
     * A list of all the payment methods
     */
    private List<Payment> methods;

    PaymentMethodAddResponse() {
    }

    /**
     * Must read in the order writeToParcel writes: errors, browser, method, methods. Both lists
     * are created here, so after a round trip they are non-null, though possibly empty, while
     * browser and method may stay null.
     */
    public PaymentMethodAddResponse(Parcel in) {
        this.errors = new ArrayList<>();
        in.readList(this.errors, ValidationError.class.getClassLoader());
        this.browser = in.readParcelable(BrowserData.class.getClassLoader());
        this.method = in.readParcelable(Payment.class.getClassLoader());
        this.methods = new ArrayList<>();
        in.readList(this.methods, Payment.class.getClassLoader());
    }

    /**
     * False for both a null and an empty error list.
     */
    public boolean hasErrors() {
        return this.errors != null && this.errors.size() > 0;
    }

    @Override
    public boolean hasPaymentList() {
        return this.methods != null && this.methods.size() > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.errors);
        dest.writeParcelable(this.browser, flags);
        dest.writeParcelable(this.method, flags);
        dest.writeList(this.methods);
    }

    /**
     * Serialises the DTO with a Gson whose naming policy turns camelCase field names into
     * lower_case_with_underscores JSON keys, so a field named paymentMethod becomes
     * payment_method. That JSON is then parsed into this class with the shared Gson from
     * GsonUtils. Fields with no matching key keep their default null.
     */
    public static PaymentMethodAddResponse fromPaymentAddResponseDto(PaymentAddResponseDto paymentAddResponseDto) {
        Gson maskGson;
        maskGson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
        final Gson gson = GsonUtils.getGson();
        String jsonString = maskGson.toJson(paymentAddResponseDto);
        return gson.fromJson(jsonString, PaymentMethodAddResponse.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BrowserData getBrowserData() {
        return this.browser;
    }

    public List<ValidationError> getErrors() {
        return this.errors;
    }

    @Override
    public List<Payment> getPaymentList() {
        return this.methods;
    }

    public Payment getPaymentMethod() {
        return this.method;
    }

    public boolean hasBrowserData() {
        return this.browser != null;
    }

    public void setErrors(List<ValidationError> errors) {
        this.errors = errors;
    }

    public void setPaymentMethod(Payment method) {
        this.method = method;
    }
}
