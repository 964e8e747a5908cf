package app.geometry;

/**
 * A measured value; texts show it through its toString.
 */
public interface Measure {
}
