/*
 * Function adapter that casts its argument to AltitudeCalculator.PressureSample and returns
 * AltitudeCalculator.calculate for the held calculator. Any other argument type throws
 * ClassCastException.
 */
package app.device;

public final class ResultMapper implements kotlin.jvm.functions.Function1 {

    public final AltitudeCalculator calculator;

    public ResultMapper(AltitudeCalculator calculator) {
        super();
        this.calculator = calculator;
    }

    @Override
    public Object invoke(Object sample) {
        return AltitudeCalculator.calculate(this.calculator, ((AltitudeCalculator.PressureSample) sample));
    }
}
