/*
 * Recording presets from lowest to highest; code compares their ordinals, so the declaration order
 * matters.
 */
package camera3;

public enum ResolutionPreset {
    low,
    medium,
    high,
    veryHigh,
    ultraHigh,
    max,
}
