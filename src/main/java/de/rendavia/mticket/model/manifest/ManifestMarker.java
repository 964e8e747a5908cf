/*
 * Empty marker interface; implementing it only tags a type and adds no methods.
 */
package de.rendavia.mticket.model.manifest;

public interface ManifestMarker {
}
