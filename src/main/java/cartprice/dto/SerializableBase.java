/*
 * Provides a lazily built, shared serializer for this abstract type through its Companion. The
 * lazy value uses PUBLICATION mode, so concurrent first calls may each run the provider, but all
 * callers then see the first stored result. The int constructors take marker arguments and set no
 * fields.
 */
package cartprice.dto;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlinx.serialization.KSerializer;

public abstract class SerializableBase {
    public static final Companion Companion = new Companion(0);
    private static final Object serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyValueProvider(0));

    public SerializableBase(int seen0) {
        this();
    }

    protected SerializableBase() {
    }

    public static final Lazy getSerializerLazy() {
        return (Lazy) serializerLazy;
    }

    public SerializableBase(int seen0, int seen1) {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(int marker) {
            this();
        }

        /**
         * The unchecked cast assumes the provider yields a KSerializer; any other value throws
         * ClassCastException here.
         */
        public final KSerializer<SerializableBase> serializer() {
            return (KSerializer) SerializableBase.getSerializerLazy().getValue();
        }
    }
}
