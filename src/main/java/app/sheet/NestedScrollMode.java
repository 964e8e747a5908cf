/*
 * Enumerates nested scroll modes. Inherit is the only constant.
 */
package app.sheet;

public enum NestedScrollMode {
    Inherit;

    NestedScrollMode() {
    }
}
