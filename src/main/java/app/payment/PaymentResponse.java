/*
 * Parcelable payment response holding validation errors, an optional browser redirect, the
 * selected payment method and the list of methods. writeToParcel and the parcel constructor use
 * the same order: errors, browser, method, methods.
 */
package app.payment;

import android.os.Parcel;
import android.os.Parcelable;

import app.validation.model.ValidationError;
import payment.model.PaymentRedirectInfo;

import java.util.ArrayList;
import java.util.List;

public final class PaymentResponse implements Parcelable {
	public static final Parcelable.Creator<PaymentResponse> CREATOR = new Parcelable.Creator() {
		@Override
		public final Object createFromParcel(Parcel parcel) {
			return new PaymentResponse(parcel);
		}

		@Override
		public final Object[] newArray(int size) {
			return new PaymentResponse[size];
		}
	};
	private List<ValidationError> errors;
	private PaymentRedirectInfo browser;
	private Payment method;
	private List<Payment> methods;

	PaymentResponse(){}

	public PaymentResponse(Parcel parcel) {
		// Both lists are newly created here and filled from the parcel, so an unparceled copy
		// never shares them with the source.
		this.errors = new ArrayList();
		parcel.readList(this.errors, ValidationError.class.getClassLoader());
		// A null browser or method is written and read back as null.
		this.browser = (PaymentRedirectInfo) parcel.readParcelable(PaymentRedirectInfo.class.getClassLoader());
		this.method = (Payment) parcel.readParcelable(Payment.class.getClassLoader());
		this.methods = new ArrayList();
		parcel.readList(this.methods, Payment.class.getClassLoader());
	}

	public final PaymentRedirectInfo getBrowser() {
		return this.browser;
	}

	public final List<Payment> getMethods() {
		return this.methods;
	}

	public final Payment getMethod() {
		return this.method;
	}

	/**
	 * A non-null redirect tells the caller a browser step is needed.
	 */
	public final boolean hasBrowser() {
		return this.browser != null;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
		parcel.writeList(this.errors);
		parcel.writeParcelable(this.browser, flags);
		parcel.writeParcelable(this.method, flags);
		parcel.writeList(this.methods);
	}
}
