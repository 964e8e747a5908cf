/*
 * Carries an optional htaccess string for a manifest request, null by default.
 */
package de.rendavia.mobileservice.manifest.dto

data class ManifestRequestDto(
    val htaccess: String? = null,
)
