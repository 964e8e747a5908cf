/*
 * Computes an Integer once, on the first getIntValue call, from DeferredValue(0, context);
 * PUBLICATION mode lets racing threads each compute it but keeps one result.
 */
package app.context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import android.content.Context;

public final class LazyIntProvider {
    private final Object lazy;

    public LazyIntProvider(Context context) {
        this.lazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new DeferredValue(0, context));
    }

    public final Integer getIntValue() {
        return (Integer) ((Lazy) this.lazy).getValue();
    }
}
