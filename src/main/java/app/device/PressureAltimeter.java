/*
 * Fronts a PressureSensor built from the app info and a dispatch callback, forwarding availability
 * checks, start and stop to it. Data is the value type for one reading, pairing pressure in kPa
 * with an estimated height.
 */
package app.device;

import tracking2.DispatchFunction;

public final class PressureAltimeter {
    /**
     * Declared as Altimeter but always set to a PressureSensor, which the casts in the three
     * methods below depend on.
     */
    private final Altimeter impl;

    public PressureAltimeter(AppInfo appInfo, DispatchFunction handleData) {
        super();
        this.impl = new PressureSensor(appInfo, handleData);
    }

    public final boolean isAvailable() {
        return ((PressureSensor)this.impl).isAvailable();
    }

    public final void start() {
        ((PressureSensor)this.impl).start();
    }

    public final void stop() {
        ((PressureSensor)this.impl).stop();
    }

    public static final class Data {
        private final double estimatedHeight;
        private final double pressureKPa;

        /**
         * Pressure comes first and height second here, which is the reverse of the field
         * declaration order.
         */
        public Data(double pressureKPa, double estimatedHeight) {
            super();
            this.pressureKPa = pressureKPa;
            this.estimatedHeight = estimatedHeight;
        }

        @Override
        public boolean equals(Object other) {
            if(this == other) {
                return true;
            }

            if(!(other instanceof Data)) {
                return false;
            }

            // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which
            // keeps equals consistent with Double.hashCode.
            if(Double.compare(this.pressureKPa, ((Data)other).pressureKPa) != 0) {
                return false;
            }

            return Double.compare(this.estimatedHeight, ((Data)other).estimatedHeight) == 0;
        }

        public final double getEstimatedHeight() {
            return this.estimatedHeight;
        }

        public final double getPressureKPa() {
            return this.pressureKPa;
        }

        @Override
        public int hashCode() {
            // 0x1F is 31, the usual multiplier for combining the two field hashes.
            return (Double.hashCode(this.pressureKPa) * 0x1F + Double.hashCode(this.estimatedHeight));
        }

        @Override
        public String toString() {
            // The label reads "pressure_kPa", which differs from the getter name.
            return "Data(pressure_kPa=" + this.pressureKPa + ", estimatedHeight=" + this.estimatedHeight + ")";
        }
    }

}
