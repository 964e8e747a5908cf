package net.belteria.ticket_plugin

import android.os.Handler
import android.os.Looper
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
    // The reply is posted on the main thread, whether or not an activity is attached.
    Handler(Looper.getMainLooper()).post {
        result.success(JsonConverter.convertUploadPermitResult(r?.first, r?.second))
    }
}
