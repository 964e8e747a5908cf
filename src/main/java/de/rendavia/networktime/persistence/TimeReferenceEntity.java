package de.rendavia.networktime.persistence;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class TimeReferenceEntity extends
        GeneratedMessageLite<TimeReferenceEntity, TimeReferenceEntity.Builder> implements
        TimeReferenceEntityOrBuilder {

    public static final int BOOT_COUNT_FIELD_NUMBER = 4;
    public static final int BOOT_ID_FIELD_NUMBER = 6;
    public static final int ELAPSED_REALTIME_FIELD_NUMBER = 3;
    public static final int HAS_BOOT_COUNT_FIELD_NUMBER = 5;
    public static final int HAS_BOOT_ID_FIELD_NUMBER = 7;
    public static final int NETWORK_TIMESTAMP_FIELD_NUMBER = 1;
    public static final int SYSTEM_TIMESTAMP_FIELD_NUMBER = 2;
    private static final TimeReferenceEntity DEFAULT_INSTANCE;
    private static volatile Parser<TimeReferenceEntity> PARSER;
    private int bootCount_;
    private String bootId_ = "";
    private long elapsedRealtime_;
    private boolean hasBootCount_;
    private boolean hasBootId_;
    private long networkTimestamp_;
    private long systemTimestamp_;

    static {
        TimeReferenceEntity timeReferenceEntity = new TimeReferenceEntity();
        DEFAULT_INSTANCE = timeReferenceEntity;
        GeneratedMessageLite.registerDefaultInstance(TimeReferenceEntity.class, timeReferenceEntity);
    }

    private TimeReferenceEntity() {
    }

    public ByteString getBootIdBytes() {
        return ByteString.copyFromUtf8(this.bootId_);
    }

    private void setBootId(String value) {
        value.getClass();
        this.bootId_ = value;
    }

    private void clearBootId() {
        this.bootId_ = getDefaultInstance().getBootId();
    }

    private void setBootIdBytes(ByteString byteString) {
        checkByteStringIsUtf8(byteString);
        this.bootId_ = byteString.toStringUtf8();
    }

    public static TimeReferenceEntity parseFrom(ByteBuffer byteBuffer)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static TimeReferenceEntity parseFrom(ByteBuffer byteBuffer,
            ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
    }

    public static TimeReferenceEntity parseFrom(ByteString byteString)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
    }

    public static TimeReferenceEntity parseFrom(ByteString byteString,
            ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
    }

    public static TimeReferenceEntity parseFrom(byte[] bArr)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
    }

    public static TimeReferenceEntity parseFrom(byte[] bArr,
            ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
    }

    public static TimeReferenceEntity parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static TimeReferenceEntity parseFrom(
            InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static TimeReferenceEntity parseDelimitedFrom(InputStream inputStream)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static TimeReferenceEntity parseDelimitedFrom(
            InputStream inputStream, ExtensionRegistryLite extensionRegistryLite)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
    }

    public static TimeReferenceEntity parseFrom(CodedInputStream codedInputStream)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
    }

    public static TimeReferenceEntity parseFrom(
            CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
    }

    public static TimeReferenceEntity.Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static TimeReferenceEntity.Builder newBuilder(TimeReferenceEntity timeReferenceEntity) {
        return DEFAULT_INSTANCE.createBuilder(timeReferenceEntity);
    }

    @Override
    protected final Object dynamicMethod(
            GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj,
            Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new TimeReferenceEntity();
            case NEW_BUILDER:
                return new TimeReferenceEntity.Builder();
            case BUILD_MESSAGE_INFO:
                Object[] objArr = {"networkTimestamp_", "systemTimestamp_", "elapsedRealtime_", "bootCount_", "hasBootCount_", "bootId_", "hasBootId_"};
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0002\u0002\u0002\u0003\u0002\u0004\u0004\u0005\u0007\u0006\u0208\u0007\u0007",
                        objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<TimeReferenceEntity> parser = PARSER;
                if (parser == null) {
                    synchronized (TimeReferenceEntity.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                    DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static Parser<TimeReferenceEntity> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void clearBootCount() {
        this.bootCount_ = 0;
    }

    private void clearElapsedRealtime() {
        this.elapsedRealtime_ = 0L;
    }

    private void clearHasBootCount() {
        this.hasBootCount_ = false;
    }

    private void clearHasBootId() {
        this.hasBootId_ = false;
    }

    private void clearNetworkTimestamp() {
        this.networkTimestamp_ = 0L;
    }

    private void clearSystemTimestamp() {
        this.systemTimestamp_ = 0L;
    }

    public static TimeReferenceEntity getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void setBootCount(int value) {
        this.bootCount_ = value;
    }

    private void setElapsedRealtime(long value) {
        this.elapsedRealtime_ = value;
    }

    private void setHasBootCount(boolean value) {
        this.hasBootCount_ = value;
    }

    private void setHasBootId(boolean value) {
        this.hasBootId_ = value;
    }

    private void setNetworkTimestamp(long value) {
        this.networkTimestamp_ = value;
    }

    private void setSystemTimestamp(long value) {
        this.systemTimestamp_ = value;
    }

    public int getBootCount() {
        return this.bootCount_;
    }

    public String getBootId() {
        return this.bootId_;
    }

    public long getElapsedRealtime() {
        return this.elapsedRealtime_;
    }

    public boolean getHasBootCount() {
        return this.hasBootCount_;
    }

    public boolean getHasBootId() {
        return this.hasBootId_;
    }

    public long getNetworkTimestamp() {
        return this.networkTimestamp_;
    }

    public long getSystemTimestamp() {
        return this.systemTimestamp_;
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<TimeReferenceEntity, TimeReferenceEntity.Builder> implements
            TimeReferenceEntityOrBuilder {
        private Builder() {
            super(TimeReferenceEntity.DEFAULT_INSTANCE);
        }

        public TimeReferenceEntity.Builder clearBootCount() {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).clearBootCount();
            return this;
        }

        public TimeReferenceEntity.Builder clearBootId() {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).clearBootId();
            return this;
        }

        public TimeReferenceEntity.Builder clearElapsedRealtime() {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).clearElapsedRealtime();
            return this;
        }

        public TimeReferenceEntity.Builder clearHasBootCount() {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).clearHasBootCount();
            return this;
        }

        public TimeReferenceEntity.Builder clearHasBootId() {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).clearHasBootId();
            return this;
        }

        public TimeReferenceEntity.Builder clearNetworkTimestamp() {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).clearNetworkTimestamp();
            return this;
        }

        public TimeReferenceEntity.Builder clearSystemTimestamp() {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).clearSystemTimestamp();
            return this;
        }

        @Override // de.rendavia.networktime.persistence.TimeReferenceEntityOrBuilder
        public int getBootCount() {
            return ((TimeReferenceEntity) this.instance).getBootCount();
        }

        @Override // de.rendavia.networktime.persistence.TimeReferenceEntityOrBuilder
        public String getBootId() {
            return ((TimeReferenceEntity) this.instance).getBootId();
        }

        @Override // de.rendavia.networktime.persistence.TimeReferenceEntityOrBuilder
        public ByteString getBootIdBytes() {
            return ((TimeReferenceEntity) this.instance).getBootIdBytes();
        }

        @Override // de.rendavia.networktime.persistence.TimeReferenceEntityOrBuilder
        public long getElapsedRealtime() {
            return ((TimeReferenceEntity) this.instance).getElapsedRealtime();
        }

        @Override // de.rendavia.networktime.persistence.TimeReferenceEntityOrBuilder
        public boolean getHasBootCount() {
            return ((TimeReferenceEntity) this.instance).getHasBootCount();
        }

        @Override // de.rendavia.networktime.persistence.TimeReferenceEntityOrBuilder
        public boolean getHasBootId() {
            return ((TimeReferenceEntity) this.instance).getHasBootId();
        }

        @Override // de.rendavia.networktime.persistence.TimeReferenceEntityOrBuilder
        public long getNetworkTimestamp() {
            return ((TimeReferenceEntity) this.instance).getNetworkTimestamp();
        }

        @Override // de.rendavia.networktime.persistence.TimeReferenceEntityOrBuilder
        public long getSystemTimestamp() {
            return ((TimeReferenceEntity) this.instance).getSystemTimestamp();
        }

        public TimeReferenceEntity.Builder setBootCount(int value) {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).setBootCount(value);
            return this;
        }

        public TimeReferenceEntity.Builder setBootId(String value) {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).setBootId(value);
            return this;
        }

        public TimeReferenceEntity.Builder setBootIdBytes(ByteString byteString) {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).setBootIdBytes(byteString);
            return this;
        }

        public TimeReferenceEntity.Builder setElapsedRealtime(long value) {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).setElapsedRealtime(value);
            return this;
        }

        public TimeReferenceEntity.Builder setHasBootCount(boolean value) {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).setHasBootCount(value);
            return this;
        }

        public TimeReferenceEntity.Builder setHasBootId(boolean value) {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).setHasBootId(value);
            return this;
        }

        public TimeReferenceEntity.Builder setNetworkTimestamp(long value) {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).setNetworkTimestamp(value);
            return this;
        }

        public TimeReferenceEntity.Builder setSystemTimestamp(long value) {
            copyOnWrite();
            ((TimeReferenceEntity) this.instance).setSystemTimestamp(value);
            return this;
        }
    }
}
