/*
 * Turns each barometer event into a PressureAltimeter.Data and passes it to the dispatch callback.
 * Accuracy changes are ignored.
 */
package app.device;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import tracking2.DispatchFunction;

public final class PressureSensorListener implements SensorEventListener {
    final DispatchFunction dispatch;

    PressureSensorListener(DispatchFunction dispatch) {
        super();
        this.dispatch = dispatch;
    }

    @Override  // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override  // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent event) {
        // A null event is dropped and nothing is dispatched.
        if(event == null) {
            return;
        }
        // Sensor reports hPa; barometric formula against standard sea-level pressure.
        double pressureKPa = event.values[0] / 10.0;
        // Example: a reading of 1013.25 hPa gives 101.325 kPa, the ratio is 10 × 101.325 / 1013.25
        // = 1, the power term is 1, and the height is 0 m.
        double estimatedHeight = (1 - Math.pow(10.0 * pressureKPa / 1013.25, 0.19029495718363465)) * 44330.76923076923;
        this.dispatch.invoke(new PressureAltimeter.Data(pressureKPa, estimatedHeight));
    }
}
