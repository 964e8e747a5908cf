/*
 * Defers building a log line: the "onLocationResult(): " text with the captured SystemLocation
 * appended is made only when invoke runs.
 */
package app.device;

final class LocationResultLogMessage implements kotlin.jvm.functions.Function0<Object> {

    final SystemLocation systemLocation;

    LocationResultLogMessage(SystemLocation systemLocation) {
        super();
        this.systemLocation = systemLocation;
    }

    @Override
    public Object invoke() {
        return "onLocationResult(): " + this.systemLocation;
    }
}
