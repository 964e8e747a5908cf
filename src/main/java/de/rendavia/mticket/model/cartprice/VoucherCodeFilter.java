package de.rendavia.mticket.model.cartprice;

import java.util.function.Predicate;

/**
 * Matches vouchers whose code equals the given one, ignoring letter case.
 */
public final class VoucherCodeFilter implements Predicate {
    public final String code;

    public VoucherCodeFilter(String str) {
        this.code = str;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        // Throws if a voucher's code is null.
        return ((Voucher) obj).getCode().equalsIgnoreCase(this.code);
    }
}
