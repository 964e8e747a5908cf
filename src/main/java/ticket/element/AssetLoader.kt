/*
 * Declares a suspending lookup that resolves a ticket's asset to image data, or null.
 */
package ticket.element

import android.content.Context

interface AssetLoader {
    suspend fun loadAsset(context: Context, ticketUid: String, assetId: String): ImageData?
}
