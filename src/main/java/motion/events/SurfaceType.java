/*
 * Lists the two surface kinds: surface and texture.
 */
package motion.events;

public enum SurfaceType {
    surface,
    texture
}
