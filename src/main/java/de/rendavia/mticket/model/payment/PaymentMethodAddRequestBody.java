/*
 * Request body for adding a payment method: an id, the payment method's key-value fields and
 * optional browser parameters, parcelable so it can move between Android components.
 * getPaymentDoneUri reads the "done_url" entry of the payment method map. toPaymentAddRequestDto
 * builds a PaymentAddRequestDto from only the id and the payment method map, so browser parameters
 * are not passed on.
 */
package de.rendavia.mticket.model.payment;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mobileservice.payment.dto.PaymentAddRequestDto;
import de.rendavia.mticket.model.EosRequestBody;

import java.util.HashMap;
import java.util.Map;

public class PaymentMethodAddRequestBody extends EosRequestBody implements Parcelable {

    public static final Creator<PaymentMethodAddRequestBody> CREATOR = new Creator<PaymentMethodAddRequestBody>() {
        @Override
        public PaymentMethodAddRequestBody createFromParcel(Parcel source) {
            return new PaymentMethodAddRequestBody(source);
        }

        @Override
        public PaymentMethodAddRequestBody[] newArray(int size) {
            return new PaymentMethodAddRequestBody[size];
        }
    };
    public static final String TAG = "PaymentMethodAddRequestBody";

    private String id;
    private Map<String, String> payment_method;
    private Map<String, String> browser_parameters;

    public PaymentMethodAddRequestBody(String id, Map<String, String> payment_method) {
        this(id, payment_method, null);
    }

    public PaymentMethodAddRequestBody(String id, Map<String, String> payment_method, Map<String, String> browser_parameters) {
        this.id = id;
        this.payment_method = payment_method;
        this.browser_parameters = browser_parameters;
    }

    /**
     * Reads in the order writeToParcel writes: id, payment method map, browser parameters map.
     * Both maps are created as new HashMaps before readMap fills them, so after a parcel round
     * trip neither is null, even if one was null before.
     */
    public PaymentMethodAddRequestBody(Parcel in) {
        this.id = in.readString();
        this.payment_method = new HashMap<>();
        in.readMap(this.payment_method, this.getClass().getClassLoader());
        this.browser_parameters = new HashMap<>();
        in.readMap(this.browser_parameters, this.getClass().getClassLoader());
    }

    /**
     * Returns null when either the map or its "done_url" entry is missing; otherwise the entry's
     * text is parsed into a Uri.
     */
    public Uri getPaymentDoneUri() {
        if (this.payment_method == null) {
            return null;
        }
        final String url = this.payment_method.get("done_url");
        if (url == null) {
            return null;
        }
        return Uri.parse(url);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeMap(this.payment_method);
        dest.writeMap(this.browser_parameters);
    }

    public static PaymentAddRequestDto toPaymentAddRequestDto(PaymentMethodAddRequestBody paymentMethodAddRequestBody) {
        return new PaymentAddRequestDto(paymentMethodAddRequestBody.id, paymentMethodAddRequestBody.payment_method);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return this.id;
    }

    public Map<String, String> getPaymentMethod() {
        return this.payment_method;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaymentMethod(Map<String, String> payment_method) {
        this.payment_method = payment_method;
    }
}
