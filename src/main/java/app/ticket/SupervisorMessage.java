/*
 * Picks a value by kind on invocation: one of three constant texts, or for kind 1 a Filter parsed
 * from the service area's GeoJSON.
 */
package app.ticket;

import app.delegate.ServiceArea;
import id.Filter;
import kotlin.jvm.functions.Function0;

public final class SupervisorMessage implements Function0 {
    public final int kind;

    public SupervisorMessage(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        if (kind == 0) {
            return "startSupervisor()";
        }
        if (kind != 1) {
            if (kind != 2) {
                return "clear()";
            }
            return "Offline Activation: Disabled";
        }
        // The GeoJSON is fetched and parsed again on every invocation.
        return Filter.Companion.fromGeoJson(ServiceArea.getGeoJson());
    }
}
