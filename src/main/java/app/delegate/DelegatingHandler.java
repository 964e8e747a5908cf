/*
 * One-argument function whose integer kind picks the behaviour: kind 0 checks a stop against a
 * TripBuilder target, and every other kind forwards an Integer argument to z0_2.k.
 */
package app.delegate;

import tracking2.Event;

import wc.z0_2;

import kotlin.jvm.functions.Function1;

public final class DelegatingHandler implements Function1 {
    public final int kind;
    public final Object target;

    public DelegatingHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return TripBuilder.shouldKeepStop((TripBuilder) this.target, (Event.StopInfo) obj);
            // Every kind other than 0 lands here, so target must be a z0_2 and the argument an
            // Integer, or the casts throw ClassCastException.
            default:
                return z0_2.k((z0_2) this.target, ((Integer) obj).intValue());
        }
    }
}
