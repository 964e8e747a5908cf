/*
 * Compares two list elements after casting both to CreditListElement: a checks value equality
 * through equals, and b checks reference identity.
 */
package app.ticket.credit;

import androidx.recyclerview.widget.n_2;

public final class ProductDiffCallback extends n_2.f_2 {
    @Override
    public final boolean a(Object oldProduct, Object newProduct) {
        // Both arguments must be CreditListElement, or the cast throws ClassCastException.
        return ((CreditListElement) oldProduct).equals((CreditListElement) newProduct);
    }

    @Override
    public final boolean b(Object oldProduct, Object newProduct) {
        return ((CreditListElement) oldProduct) == ((CreditListElement) newProduct);
    }
}
