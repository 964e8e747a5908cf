package de.rendavia.mticket.database.migration.specs

import androidx.room.migration.AutoMigrationSpec

/**
 * Migration spec for the automatic migration from database version 11 to 12.
 *
 * Referenced on the [androidx.room.AutoMigration].
 */
class ElevenToTwelveMigrationSpec : AutoMigrationSpec
