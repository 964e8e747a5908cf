package de.cydenor.etmo.api.error

/**
 * Thrown when migrating existing data to a new structure has gone wrong.
 */
class MigrationException(override val message: String?) : MelridexException()
