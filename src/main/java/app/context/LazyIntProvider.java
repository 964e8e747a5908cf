package app.context;

import core.Lazy;
import core.LazyKt;
import core.LazyMode;

import android.content.Context;

public final class LazyIntProvider {
    private final Object lazy;

    public LazyIntProvider(Context context) {
        this.lazy = LazyKt.create(LazyMode.PUBLICATION, new DeferredValue(0, context));
    }

    /**
     * Casts the lazily produced value; anything other than an Integer throws ClassCastException.
     */
    public final Integer getIntValue() {
        return (Integer) ((Lazy) this.lazy).getValue();
    }
}
