package de.rendavia.mticket.fragment.login

import android.graphics.drawable.Drawable

import de.rendavia.mticket.model.tconnect.TConnectServer

/**
 * It contains [TConnectServer] along with its [Drawable].
 */
data class TConnectDisplayItem(
    val tConnectServer: TConnectServer,
    val drawable: Drawable?)
