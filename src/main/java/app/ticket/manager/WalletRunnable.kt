/*
 * When run, encodes the wallet with the default Json settings and replies with that string, or
 * with null when there is no wallet.
 */
package app.ticket.manager

import kotlinx.serialization.json.Json
import io.flutter.plugin.common.MethodChannel

internal class WalletRunnable(private val result: MethodChannel.Result, private val wallet: TicketWallet?) : Runnable {
    override fun run(): Unit {
        this.result.success(this.wallet?.let {
            Json.Default.encodeToString(TicketWallet.serializer(), it)
        })
    }
}
