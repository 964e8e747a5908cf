package de.rendavia.mticket.model.payment;

import android.os.Parcelable;

import java.util.List;

/**
 * A payment response that may carry the customer's updated list of payment methods.
 */
public interface PaymentListContainer extends Parcelable {

    boolean hasPaymentList();

    /**
     * Check hasPaymentList first; a response may carry none.
     */
    List<Payment> getPaymentList();
}
