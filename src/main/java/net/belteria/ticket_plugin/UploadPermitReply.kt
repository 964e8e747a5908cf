package net.belteria.ticket_plugin

import io.flutter.plugin.common.MethodChannel
import net.belteria.ticketing.data.personalization.TicketEntitlementFileType

internal suspend fun uploadPermitReply(
    fileTypeString: String,
    manager: FlutterTicketManager,
    imageByteArray: ByteArray,
    annotationValue: String?,
    result: MethodChannel.Result
) {
    // valueOf throws IllegalArgumentException for a name not in the enum.
    val fileType = TicketEntitlementFileType.valueOf(fileTypeString)
    val r = manager.ticketManager?.uploadPermit(imageByteArray, fileType, annotationValue)
    // The reply is posted on the UI thread; with no activity, result is never answered.
    manager.activity?.runOnUiThread {
        result.success(JsonConverter.convertUploadPermitResult(r?.first, r?.second))
    }
}
