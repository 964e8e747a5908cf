// Stand-in, not a real backend: the backends of the stand-in server, each mounted under its own prefix.
package standin

/**
 * Starts the stand-in with every backend; a calls file of the host example gives a plugin
 * `${server}<prefix>` at `init` (the host example puts the server's address for `${server}`).
 */
object StandIns {
    fun start(): StandInServer = StandInServer().apply {
        // TicketPlugin: shop base URL (shopDir "shop", voucherDir "voucher", product lists), its EFA path, and
        // the personalization OData at /personalization/TicketShop
        mount("/ticketing", ShopStandIn(this))
        mount("/ticketing/efa", EfaStandIn(this))
        // PersonalizationPlugin: base URL and token URL /personalization/token
        mount("/personalization", PersonalizationStandIn(this))
        // RentalPlugin
        mount("/rental", RentalStandIn(this))
        // EfaPushPlugin
        mount("/push", PushBackend())
        // PaymentPlugin
        mount("/payment", PaymentBackend(data("payment.json")))
        // CiboFlutterPlugin
        mount("/cibo", CiboBackend())
    }
        .start()
}
