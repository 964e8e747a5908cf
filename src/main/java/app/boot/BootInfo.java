/*
 * Holds one boot record as a protobuf-lite message: network and system timestamps, elapsed
 * realtime, a boot count, and a flag saying whether that count is set. Values go in through
 * Builder, whose setters call copyOnWrite and then the package-private static setters. Values come
 * out through the getters, or are read from a stream by parseFrom. dynamicMethod answers the
 * protobuf runtime's requests for the schema, new instances, builders, the default instance and
 * the shared parser.
 */
package app.boot;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.InputStream;

public final class BootInfo extends GeneratedMessageLite<BootInfo, BootInfo.Builder> implements MessageLiteOrBuilder {
    /**
     * Created lazily in case 6 of dynamicMethod; volatile so that the double-checked locking there
     * hands other threads a fully built parser.
     */
    private static volatile GeneratedMessageLite.DefaultInstanceBasedParser PARSER;
    public static final int DEFAULT_TAG;
    /**
     * Shared prototype that builders start from and parsing reads from, so it must stay unchanged.
     */
    private static final BootInfo DEFAULT_INSTANCE;
    private long networkTimestamp;
    private long systemTimestamp;
    private long elapsedRealtime;
    private int bootCount;
    /**
     * Stored separately from bootCount, and setting bootCount does not set it, so a count of 0 and
     * an unset count differ only by this flag.
     */
    private boolean hasBootCount;

    static {
        DEFAULT_TAG = 0;
        DEFAULT_INSTANCE = new BootInfo();
        // Registration must follow construction so the runtime can find this class's prototype
        // when parsing or building.
        GeneratedMessageLite.registerDefaultInstance(DEFAULT_INSTANCE);
    }

    private BootInfo() {}

    /**
     * Writes the field directly with no copy; within this file it runs only from Builder after
     * copyOnWrite, so messages already built stay unchanged.
     */
    static void setNetworkTimestamp(BootInfo bootInfo, long networkTimestamp) {
        bootInfo.networkTimestamp = networkTimestamp;
    }

    static void setSystemTimestamp(BootInfo bootInfo, long systemTimestamp) {
        bootInfo.systemTimestamp = systemTimestamp;
    }

    static BootInfo getDefaultInstanceInternal() {
        return DEFAULT_INSTANCE;
    }

    public static BootInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static BootInfo.Builder newBuilder() {
        return (BootInfo.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * Reads the whole stream as one message; malformed bytes raise InvalidProtocolBufferException,
     * and absent fields keep their zero or false defaults.
     */
    public static BootInfo parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (BootInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    static void setBootCount(BootInfo bootInfo, int bootCount) {
        bootInfo.bootCount = bootCount;
    }

    static void setElapsedRealtime(BootInfo bootInfo, long elapsedRealtime) {
        bootInfo.elapsedRealtime = elapsedRealtime;
    }

    static void setHasBootCount(BootInfo bootInfo, boolean hasBootCount) {
        bootInfo.hasBootCount = hasBootCount;
    }

    public final int getBootCount() {
        return bootCount;
    }

    public final long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public final boolean getHasBootCount() {
        return hasBootCount;
    }

    public final long getNetworkTimestamp() {
        return networkTimestamp;
    }

    public final long getSystemTimestamp() {
        return systemTimestamp;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke) {
        // Ordinals follow MethodToInvoke: 0 get memoized is-initialized, 1 set it, 2 message info,
        // 3 new instance, 4 new builder, 5 default instance, 6 parser.
        switch (methodToInvoke.ordinal()) {
            case 0:
                // Always reports initialized, since this message declares no required fields.
                return (byte) 1;
            case 1:
                // Nothing is memoized, so the value passed in is ignored.
                return null;
            case 2:
                Object[] objectInfoFields = {"networkTimestamp_", "systemTimestamp_", "elapsedRealtime_", "bootCount_", "hasBootCount_", "bootId_", "hasBootId_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, objectInfoFields);
            case 3:
                return new BootInfo();
            case 4:
                return new BootInfo.Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                GeneratedMessageLite.DefaultInstanceBasedParser parser = PARSER;
                if (parser == null) {
                    synchronized (BootInfo.class) {
                        // Rechecked under the lock so two threads that both saw null build only
                        // one parser.
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Each setter returns this so calls chain, for example
     * newBuilder().setBootCount(3).setHasBootCount(true).
     */
    public static final class Builder extends GeneratedMessageLite.Builder<BootInfo, BootInfo.Builder> {
        private Builder() {
            // Starts on the shared default; the first setter's copyOnWrite swaps in a private copy
            // before any write.
            super(BootInfo.getDefaultInstanceInternal());
        }

        public final Builder setBootCount(int bootCount) {
            copyOnWrite();
            BootInfo.setBootCount(instance, bootCount);
            return this;
        }

        // There is no bootId field in this class, so nothing is stored.
        public final Builder setBootId(String bootId) {
            copyOnWrite();
            BootInfo bootInfo = instance;
            int defaultTag = BootInfo.DEFAULT_TAG;
            bootInfo.getClass();
            return this;
        }

        public final Builder setElapsedRealtime(long elapsedRealtime) {
            copyOnWrite();
            BootInfo.setElapsedRealtime(instance, elapsedRealtime);
            return this;
        }

        public final Builder setHasBootCount(boolean hasBootCount) {
            copyOnWrite();
            BootInfo.setHasBootCount(instance, hasBootCount);
            return this;
        }

        public final Builder clearBootId() {
            copyOnWrite();
            BootInfo bootInfo = instance;
            int defaultTag = BootInfo.DEFAULT_TAG;
            bootInfo.getClass();
            return this;
        }

        public final Builder setNetworkTimestamp(long networkTimestamp) {
            copyOnWrite();
            BootInfo.setNetworkTimestamp(instance, networkTimestamp);
            return this;
        }

        public final Builder setSystemTimestamp(long systemTimestamp) {
            copyOnWrite();
            BootInfo.setSystemTimestamp(instance, systemTimestamp);
            return this;
        }
    }
}
