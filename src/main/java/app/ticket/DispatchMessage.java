/*
 * Turns the stored subject into a log text on invocation. The kind decides whether the subject is
 * a list of nearby stops, a status report or an event.
 */
package app.ticket;

import app.status.StatusReport;
import java.util.List;
import kotlin.jvm.functions.Function0;
import tracking2.Event;

public final class DispatchMessage implements Function0 {
    public final int kind;
    public final Object subject;

    public DispatchMessage(int kind, Object subject) {
        this.kind = kind;
        this.subject = subject;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object obj = this.subject;
        switch (kind) {
            case 0:
                return "Previous GetNearbyStops: " + ((List) obj);
            case 1:
                return StatusReport.describe((StatusReport) obj);
            default:
                // Any kind besides 0 and 1 expects an Event subject.
                return "Sending BLE event: " + ((Event) obj);
        }
    }
}
