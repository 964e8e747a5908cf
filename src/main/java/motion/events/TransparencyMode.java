/*
 * Lists the two transparency modes: opaque and transparent.
 */
package motion.events;

public enum TransparencyMode {
    opaque,
    transparent
}
