/*
 * Declares a suspending lookup of one resource entry by identifier, with a nullable result.
 */
package de.rendavia.mticket.services.resources

import resource.model.ResourceEntry

interface ResourceLoader {

    suspend fun getResourceEntryByIdentifier(identifier: String): ResourceEntry?
}
