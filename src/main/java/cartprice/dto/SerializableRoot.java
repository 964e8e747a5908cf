/*
 * Uses the same lazy serializer pattern for another abstract root, with the serializer supplied by
 * a MessageProvider created with argument 1. In PUBLICATION mode, concurrent first calls may run
 * the provider more than once, but every caller gets the first stored value.
 */
package cartprice.dto;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import app.ticket.MessageProvider;
import kotlinx.serialization.KSerializer;

public abstract class SerializableRoot {
    public static final Companion Companion = new Companion(0);
    private static final Object serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new MessageProvider(1));

    protected SerializableRoot() {
    }

    public static final Lazy getSerializerLazy() {
        return (Lazy) serializerLazy;
    }

    public SerializableRoot(int seen0) {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(int marker) {
            this();
        }

        /**
         * After the first call, each call returns the same cached serializer.
         */
        public final KSerializer<SerializableRoot> serializer() {
            return (KSerializer) SerializableRoot.getSerializerLazy().getValue();
        }
    }
}
