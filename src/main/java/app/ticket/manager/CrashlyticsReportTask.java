/*
 * Runs one of two jobs, chosen by kind. Kind 0 sends a LibResult's JSON, or null, to a Flutter
 * result. Any other kind passes the map argument to CrashlyticsCore.h, with the core as target.
 */
package app.ticket.manager;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

import java.util.Map;

import io.flutter.plugin.common.MethodChannel;
import ticketing.LibResult;

public final class CrashlyticsReportTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public CrashlyticsReportTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                LibResult libResult = (LibResult) this.argument;
                String json = libResult != null ? libResult.toJson() : null;
                ((MethodChannel.Result) this.target).success(json);
                return;
            default:
                // Exceptions from this call are not caught and leave run.
                CrashlyticsCore.h((CrashlyticsCore) this.target, (Map) this.argument);
                return;
        }
    }
}
