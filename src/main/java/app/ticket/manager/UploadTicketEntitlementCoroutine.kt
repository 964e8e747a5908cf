/*
 * Decodes entitlement upload data from JSON, uploads it through the API, and reports the upload
 * result to Flutter on the UI thread.
 */
package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import kotlinx.serialization.builtins.nullable
import ticketing.TicketCaches
import ticketing.api.EntitlementUploadData

internal suspend fun uploadTicketEntitlementCoroutine(manager: FlutterTicketManager, uploadJson: String, result: MethodChannel.Result) {
        // The nullable serializer maps a JSON null to null, and that case gets an error reply
        // below.
        val parsedUpload = TicketCaches.getSecondary().decodeFromString(EntitlementUploadData.serializer().nullable, uploadJson)
        if (parsedUpload == null) {
            result.error("", null, null)
            return
        }
        val backend = manager.api?.uploadFiles(parsedUpload)
        manager.activity?.runOnUiThread(EntitlementUploadRunnable(0, result, backend))
    }
