/*
 * Implements j_2.a by building a new PaymentEvent from the given filter.
 */
package session.factory;

import lb.j_2;

public final class SessionFactory implements j_2 {
    @Override
    public final PaymentEvent a(xc.c_2 activityFilter) {
        return new PaymentEvent(activityFilter);
    }
}
