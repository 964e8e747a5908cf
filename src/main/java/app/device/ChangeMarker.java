/*
 * Empty marker interface with no methods; implementing it adds only the type.
 */
package app.device;

public interface ChangeMarker {
}
