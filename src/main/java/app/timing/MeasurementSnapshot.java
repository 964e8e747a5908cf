/*
 * Holds one optional float, long and integer reading. Each starts null and stays null until its
 * setter is called, and the setters accept null and do no checks.
 */
package app.timing;

public final class MeasurementSnapshot {
    private Float floatValue;
    private Long longValue;
    private Integer intValue;

    public MeasurementSnapshot() {
    }

    public final Float getFloatValue() {
        return this.floatValue;
    }

    public final Integer getIntValue() {
        return this.intValue;
    }

    public final Long getLongValue() {
        return this.longValue;
    }

    public final void setFloatValue(Float club) {
        this.floatValue = club;
    }

    public final void setIntValue(Integer integerFactory) {
        this.intValue = integerFactory;
    }

    public final void setLongValue(Long voiceProperty) {
        this.longValue = voiceProperty;
    }
}
