/*
 * Asks the manifest sync worker's enqueuer to schedule work, passing a string resolved from
 * resources and a false flag.
 */
package de.rendavia.mticket.services.sync.manifest

import android.content.Context
import de.rendavia.mticket.helper.ResourceUtils

class ManifestSyncScheduler(private val context: Context) {
    fun requestSync() {
        ManifestSyncWorker.Enqueuer.enqueue(context, ResourceUtils.resolveStringOrCopy(context.resources, "eos_ms_rentero_locale").toString(), false)
    }
}
