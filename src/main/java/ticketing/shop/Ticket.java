package ticketing.shop;

import app.device.Length;
import app.lang.Lazy;
import app.lang.LazyKt;
import app.lang.LazyThreadSafetyMode;
import app.ticket.LazyDescriptorSupplier;
import java.util.List;
import java.util.Map;
import serialization.KSerializer;
import serialization.Serializable2;
import ticketing.TermsAndConditions;

@Serializable2
public abstract class Ticket {
    public static final Companion Companion = new Companion(0);
    /**
     * Created on first use and then reused; PUBLICATION lets concurrent first calls race but keeps
     * one published value.
     */
    private static final Object serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new LazyDescriptorSupplier(2));

    public static final class Companion {
        private Companion() {
        }

        /**
         * The int is ignored; it only makes the private constructor reachable.
         */
        public Companion(int marker) {
            this();
        }

        /**
         * Every call returns the same shared serializer instance.
         */
        public final KSerializer<Ticket> serializer() {
            return (KSerializer) Ticket.getSerializerLazy().getValue();
        }
    }

    private Ticket() {
    }

    /**
     * The int is ignored; it only lets subclasses reach the private constructor.
     */
    public Ticket(int marker) {
        this();
    }

    // Constructor used by generated serialization code.
    public Ticket(int seen, int marker) {
    }

    public static final Lazy getSerializerLazy() {
        return (Lazy) serializerLazy;
    }

    public abstract String getCode();

    public abstract String getDescription();

    public abstract String getId();

    public abstract String getName();

    public abstract String getType();

    public abstract Length getValidFrom();

    public abstract Length getValidUntil();

    public abstract void setAttributes(Map<String, String> map);

    public abstract void setName(String str);

    public abstract void setPositions(List<TermsAndConditions> list);

    public abstract Map<String, String> getAttributes();
}
