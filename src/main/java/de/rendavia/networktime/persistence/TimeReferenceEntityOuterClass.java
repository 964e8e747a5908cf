/*
 * Holds the extension-registration hook for the time-reference messages; registerAllExtensions
 * adds nothing to the registry.
 */
package de.rendavia.networktime.persistence;

import com.google.protobuf.ExtensionRegistryLite;

public final class TimeReferenceEntityOuterClass {

    private TimeReferenceEntityOuterClass() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }
}
