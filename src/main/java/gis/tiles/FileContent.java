package gis.tiles;

/**
 * Implementations expose only a name for the content.
 */
public interface FileContent {
    String getName();
}
