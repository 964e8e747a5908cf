/*
 * Immutable snapshot for the native ticket screen: ticket data, page and header state, code bitmap
 * state, logo and optional security image.
 */
package ticket.ui

import android.graphics.Bitmap
import ticket.element.TicketData
import ticket.ui.header.Block

data class NativeTicketUi(
    val ticket: TicketData,
    val ticketState: PageType,
    val nativeHeaderState: Block.Indicator,
    val entitlementCodeBitmap: BitmapState,
    val animatedLogo: MessageCodec,
    val securityImage: Bitmap?
) : TicketUi
