/*
 * Predicate that Cart.removeVoucher uses to match vouchers by code, ignoring case.
 */
package de.rendavia.mticket.model.cartprice;

import java.util.function.Predicate;

public final class VoucherCodeFilter implements Predicate {
    public final String code;

    public VoucherCodeFilter(String code) {
        this.code = code;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object voucher) {
        // A null code never matches, while a voucher whose code is null throws
        // NullPointerException.
        return ((Voucher) voucher).getCode().equalsIgnoreCase(this.code);
    }
}
