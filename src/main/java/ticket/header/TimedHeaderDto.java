package ticket.header;

import descriptor.SerialDescriptor;
import initializers.SerializerInitializer;
import runtime.Lazy;
import runtime.LazyKt;
import runtime.LazyMode;
import serial.KSerializer;
import serial.Serializable;
import serial.encoding.CompositeEncoder;

@Serializable
public abstract class TimedHeaderDto {
    public static final Serializers Companion = new Serializers(0);
    private static final Object serializerLazy = LazyKt.lazy(LazyMode.PUBLICATION, new SerializerInitializer(2));

    private int warnTime;

    /**
     * The argument is ignored, and warnTime takes the default of 120.
     */
    public TimedHeaderDto(int marker) {
        this();
    }

    private TimedHeaderDto() {
        this.warnTime = 120;
    }

    /**
     * Used when decoding. An absent warnTime falls back to 120, the same default that writeSelf
     * omits.
     */
    public TimedHeaderDto(int seenFields, int warnTime) {
        // bit 0 of seenFields tells whether warnTime was present
        if ((seenFields & 1) == 0) {
            this.warnTime = 120;
        } else {
            this.warnTime = warnTime;
        }
    }

    public static final Lazy getSerializerLazy() {
        return (Lazy) serializerLazy;
    }

    /**
     * warnTime is written as element 0 only when it differs from 120 or the encoder asks for
     * defaults. A default value can therefore be missing from the output.
     */
    public static final void writeSelf(TimedHeaderDto timedHeaderDto, CompositeEncoder compositeEncoder, SerialDescriptor serialDescriptor) {
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor) || timedHeaderDto.warnTime != 120) {
            compositeEncoder.encodeIntElement(0, timedHeaderDto.warnTime, serialDescriptor);
        }
    }

    public final int getWarnTime() {
        return this.warnTime;
    }

    public static final class Serializers {
        private Serializers() {
        }

        public Serializers(int marker) {
            this();
        }

        public final KSerializer<TimedHeaderDto> serializer() {
            return (KSerializer) TimedHeaderDto.getSerializerLazy().getValue();
        }
    }
}
