package de.rendavia.mobileservice.manifest.dto

/**
 * The semester entry of the manifest; the class stands in manifest.dto.
 */
typealias SemesterDto = manifest.dto.SemesterDto
