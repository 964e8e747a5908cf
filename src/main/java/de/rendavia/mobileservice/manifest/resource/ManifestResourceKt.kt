/*
 * A compile-time constant, so annotation paths such as ManifestResource's can embed it.
 */
package de.rendavia.mobileservice.manifest.resource

const val ROUTE_MANIFEST = "manifest"
