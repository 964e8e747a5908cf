package login

import android.graphics.drawable.Drawable
import app.connectserver.TConnectServer

/**
 * Contains the [TConnectServer] and the icon to be displayed.
 *
 * @property tConnectServer The [TConnectServer] to be displayed.
 * @property drawable The icon representing the [tConnectServer].
 * @constructor Creates a new [TConnectDisplayItem].
 */
data class TConnectDisplayItem(
    val tConnectServer: TConnectServer,
    val drawable: Drawable?
)
