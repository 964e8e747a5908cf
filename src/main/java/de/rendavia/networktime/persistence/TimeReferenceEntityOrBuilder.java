/*
 * Read-only accessors shared by TimeReferenceEntity and its Builder, so callers can read fields
 * from a built message or one still being built.
 */
package de.rendavia.networktime.persistence;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface TimeReferenceEntityOrBuilder extends MessageLiteOrBuilder {

    int getBootCount();

    String getBootId();

    ByteString getBootIdBytes();

    long getElapsedRealtime();

    boolean getHasBootCount();

    boolean getHasBootId();

    long getNetworkTimestamp();

    long getSystemTimestamp();
}
