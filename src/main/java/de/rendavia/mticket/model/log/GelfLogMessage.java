/*
 * Builds a log message that is marked as GELF and carries key-value params. These are the level, a
 * short and a compact message with a fixed app prefix, device info, and backend and build details
 * taken from the active backend, the device id helper and the manifest meta-data. Every param is
 * added in the constructor, so each instance is complete once built.
 */
package de.rendavia.mticket.model.log;

import de.rendavia.mticket.helper.ManifestMetaDataSourceKt;

import android.content.Context;

import app.util3.DeviceIdHelper;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.helper.ManifestMetaDataKey;

import payment.model.KeyValuePair;

import app.model.LogMessage;

import app.backend.BackendConfig;


public final class GelfLogMessage extends LogMessage {

    /**
     * toString returns the lowercase word that is sent as the "level" param, e.g. LEVEL_WARNING
     * gives "warning".
     */
    public enum LogLevel {
        LEVEL_EMERGENCY("emergency"),
        LEVEL_ALERT("alert"),
        LEVEL_CRITICAL("critical"),
        LEVEL_ERROR("error"),
        LEVEL_WARNING("warning"),
        LEVEL_NOTICE("notice"),
        LEVEL_INFO("info"),
        LEVEL_DEBUG("debug");

        private String level;

        LogLevel(String level) {
            this.level = level;
        }

        public final String toString() {
            return this.level;
        }
    }

    public GelfLogMessage(LogLevel logLevel, String message, Context context) {
        markAsGelf();
        // A null logLevel leaves the "level" param out instead of failing.
        if (logLevel != null) {
            addParam(new KeyValuePair("level", logLevel.toString()));
        }
        addParam(new KeyValuePair("short_message", "MobileShop Android: " + message));
        addParam(new KeyValuePair("compact_message", "MobileShop Android: " + message));
        addDeviceInfo();
        // The backend is looked up only after the message and device params are added;
        // Release-Version and User-Agent come from whichever backend requireActiveBackend returns.
        BackendConfig backend = BackendRegistry.requireActiveBackend();
        addParam(new KeyValuePair("Component", "MobileShop Android"));
        addParam(new KeyValuePair("Release-Version", backend.getMobileServiceApiVersion()));
        addParam(new KeyValuePair("User-Agent", backend.getUserAgent(context)));
        addParam(new KeyValuePair("Device-Identifier", DeviceIdHelper.getHashedDeviceId(context)));
        // The revision value joins two manifest meta-data entries with " - " between them.
        addParam(new KeyValuePair("Revision", ManifestMetaDataSourceKt.getMetaData(context, ManifestMetaDataKey.REVISION) + " - " + ManifestMetaDataSourceKt.getMetaData(context, ManifestMetaDataKey.COMMIT_HASH)));
    }
}
