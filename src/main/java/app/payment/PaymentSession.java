/*
 * Parcelable payment session holding an id, a payment-method map and browser parameters, tagged
 * with type code 13 for TypedObject. It can be turned into an add-request DTO, and it exposes the
 * "done_url" entry of the payment-method map as a Uri. Parcel order is id, payment method, browser
 * parameters.
 */
package app.payment;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import payment.dto.PaymentAddRequestDto;
import shared.TypedObject;

public final class PaymentSession extends TypedObject implements Parcelable {
	public static final Parcelable.Creator<PaymentSession> CREATOR = new Parcelable.Creator() {
		@Override
		public final Object createFromParcel(Parcel parcel) {
			return new PaymentSession(parcel);
		}

		@Override
		public final Object[] newArray(int size) {
			return new PaymentSession[size];
		}
	};
	private String id;
	private Map<String, String> payment_method;
	private Map<String, String> browser_parameters;

	public PaymentSession(Parcel parcel) {
		super(13);
		this.id = parcel.readString();
		this.payment_method = new HashMap();
		// Both maps are newly created before reading, so an unparceled session always has map
		// objects.
		parcel.readMap(this.payment_method, PaymentSession.class.getClassLoader());
		this.browser_parameters = new HashMap();
		parcel.readMap(this.browser_parameters, PaymentSession.class.getClassLoader());
	}

	public PaymentSession(String id, HashMap payment_method) {
		super(13);
		this.id = id;
		this.payment_method = payment_method;
		// A session built directly starts with no browser parameters, unlike one read from a
		// parcel.
		this.browser_parameters = null;
	}

	/**
	 * Only the id and payment-method map go into the request; browser parameters are left out.
	 */
	public static PaymentAddRequestDto toPaymentRequest(PaymentSession paymentSession) {
		return new PaymentAddRequestDto(paymentSession.id, paymentSession.payment_method);
	}

	public final Uri getDoneUri() {
		Map<String, String> payment_method = this.payment_method;
		// Returns null when there is no map or no "done_url" key; otherwise the URL is parsed
		// without further checks.
		if (payment_method == null) {
			return null;
		}
		String doneUrl = payment_method.get("done_url");
		if (doneUrl == null) {
			return null;
		}
		return Uri.parse(doneUrl);
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeMap(payment_method);
		parcel.writeMap(browser_parameters);
	}
}
