package de.rendavia.mticket.peer.ticket;

import de.rendavia.mticket.model.product.BaseProduct;
import de.rendavia.mticket.model.product.ProductIdentifier;

import java.util.Date;
import java.util.List;

/**
 * Kotlin predicate that returns Boolean true when a product fails any check: it is unsaleable, its
 * ProductIdentifier is not in allowedIds, or now lies outside its sale window. False means the
 * product passes every check.
 */
public final class ValidProductPredicate implements kotlin.jvm.functions.Function1 {
    public final Object allowedIds;
    public final long now;

    public ValidProductPredicate(long now, List allowedIds) {
        this.allowedIds = allowedIds;
        this.now = now;
    }

    @Override
    public final Object invoke(Object item) {
        BaseProduct product = (BaseProduct) item;
        boolean isExpired;
        if (!product.isUnsaleable()) {
            final ProductIdentifier productDetails = product.getProductDetails();
            // Membership uses List.contains, so it depends on ProductIdentifier equality.
            if (((List) allowedIds).contains(productDetails)) {
                Date saleDateFrom = product.getSaleDateFrom();
                // Bounds are inclusive and a null date is open-ended. With now = 1000, from = 1000
                // and to = null the result is false, while to = 999 gives true.
                if (saleDateFrom == null || saleDateFrom.getTime() <= now) {
                    Date saleDateTo = product.getSaleDateTo();
                    if (saleDateTo == null || saleDateTo.getTime() >= now) {
                        isExpired = false;
                    } else {
                        isExpired = true;
                    }
                } else {
                    isExpired = true;
                }
            } else {
                isExpired = true;
            }
        } else {
            isExpired = true;
        }
        return isExpired;
    }
}
