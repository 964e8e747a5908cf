package login

import android.graphics.drawable.Drawable
import app.connectserver.ConnectServer

/**
 * Contains the [ConnectServer] and the icon to be displayed.
 *
 * @property tConnectServer The [ConnectServer] to be displayed.
 * @property drawable The icon representing the [tConnectServer].
 * @constructor Creates a new [TConnectDisplayItem].
 */
data class TConnectDisplayItem(
    val tConnectServer: ConnectServer,
    val drawable: Drawable?
)
