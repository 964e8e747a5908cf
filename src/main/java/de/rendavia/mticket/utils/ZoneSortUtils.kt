/*
 * Normalises a list of zone names using the active backend's feature flags, which can drop
 * duplicates and sort the result.
 */
package de.rendavia.mticket.utils

import de.rendavia.mticket.backend.BackendManager

abstract class ZoneSortUtils private constructor() {
    companion object {
        @JvmStatic
        fun sortZones(zones: List<String>?): List<String> {
            if (zones != null) {
                // toSet keeps first occurrences in order, so [B, A, B] becomes [B, A].
                val names = if (!BackendManager.getActiveBackend().hasFeatureKeepDuplicateTarifZones()) {
                    zones.toSet().toList()
                } else {
                    zones
                }

                return if (BackendManager.getActiveBackend().hasFeatureSortTicketZones()) {
                    names.sorted()
                } else {
                    names
                }
            }

            // A null list yields an empty list.
            return emptyList()
        }
    }
}
