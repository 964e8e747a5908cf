package gis.tiles;

/**
 * Implementations deliver the whole content as text.
 */
public interface FileContent {
    String readText();
}
