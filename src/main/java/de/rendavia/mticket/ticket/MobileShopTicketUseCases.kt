/*
 * Supplies mobile shop tickets to the ticket rendering library and handles the actions shown on a
 * ticket's top bar. webViewTicketAsFlow combines the stored ticket with its metadata and turns
 * each matching pair into a WebViewTicket. The barcode mode and the top bar actions depend on
 * feature flags of the backend that BackendManager reports as active at the time each ticket is
 * built. onTicketAction accepts the action IDs from the companion object, the same IDs that
 * createTopBarConfig puts on the bar, and launches the matching screen through
 * RenteroIntentBuilder.
 */
package de.rendavia.mticket.ticket

import android.app.Activity
import android.content.Context
import android.content.Intent
import de.rendavia.mobility.core.ui.InformativeException
import de.rendavia.mobility.ticket.api.AztecCode
import de.rendavia.mobility.ticket.api.BarcodeConfiguration
import de.rendavia.mobility.ticket.api.GetTicketUseCase
import de.rendavia.mobility.ticket.api.Ticket
import de.rendavia.mobility.ticket.api.TicketAction
import de.rendavia.mobility.ticket.api.TicketActionUseCase
import de.rendavia.mobility.ticket.api.TicketSecurityProviderKey
import de.rendavia.mobility.ticket.api.TicketUseCases
import de.rendavia.mobility.ticket.api.TopBarConfig
import de.rendavia.mobility.ticket.api.WebViewTicket
import de.rendavia.mobility.ticket.common.deserializeJsonAndCreateWebViewTicket
import de.rendavia.mticket.RenteroIntentBuilder
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.peer.ticket.TicketMetaRepository
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl
import de.rentero.mobile.android.R
import java.time.Instant
import java.util.Base64
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class MobileShopTicketUseCases @Inject constructor(

    private val ticketRepository: TicketRepositoryImpl,
    private val ticketMetaRepository: TicketMetaRepository,
    private val context: Context,
) : TicketUseCases {

    override val getTicketUseCase: GetTicketUseCase = object : GetTicketUseCase {
        // Always emits a single null, so tickets from this class reach the renderer only through
        // webViewTicketAsFlow.
        override suspend fun asFlow(sourceKey: String, ticketId: String): Flow<Ticket?> = flowOf(null)

        override fun webViewTicketAsFlow(sourceKey: String, ticketId: String): Flow<WebViewTicket> {
            // Any source key other than "ticket" throws IllegalArgumentException here, before any
            // repository flow is touched.
            require(sourceKey == "ticket") { "Unknown source key: $sourceKey" }
            // combine emits only once both repositories have emitted, then again whenever either
            // one changes, so a metadata update rebuilds the ticket. If the ticket or its metadata
            // is null in an emission, the exception is thrown inside the flow and ends it for the
            // collector.
            return combine(
                ticketRepository.getTicketByIdAsFlow(ticketId),
                ticketMetaRepository.getTicketByIdAsFlow(ticketId),
                ::Pair,
            ).map { (baseTicketOrNull, baseTicketMetaOrNull) ->
                if (baseTicketOrNull != null && baseTicketMetaOrNull != null) {
                    val barcodeConfig = createBarcodeConfiguration(baseTicketOrNull, baseTicketMetaOrNull)
                    // A null template fails with the same error as a missing ticket. Validity and
                    // purchase times are stored as epoch milliseconds and converted to Instant
                    // here.
                    deserializeJsonAndCreateWebViewTicket(
                        json = baseTicketOrNull.template ?: throw InformativeException(
                            title = R.string.eos_ms_error,
                            errorMessage = R.string.eos_ms_rentero_ticketstatus_invalid,
                        ),
                        ticketId = ticketId,
                        validityStart = Instant.ofEpochMilli(baseTicketMetaOrNull.validityBegin),
                        validityEnd = Instant.ofEpochMilli(baseTicketMetaOrNull.validityEnd),
                        timeOfPurchase = Instant.ofEpochMilli(baseTicketMetaOrNull.purchaseDatetime),
                        barcodeConfiguration = barcodeConfig,
                        topBarConfig = createTopBarConfig(baseTicketMetaOrNull),
                    )
                } else throw InformativeException(
                    title = R.string.eos_ms_error,
                    errorMessage = R.string.eos_ms_rentero_ticketstatus_invalid,
                )
            }
        }
    }

    /**
     * Chooses a dynamic barcode only when the backend has the melridex secure ticketing feature
     * and the ticket has Aztec content, which is Base64-decoded into raw bytes. Example: feature
     * on but aztecContent null gives Static. Content that is not valid Base64 makes decode throw
     * IllegalArgumentException.
     */
    private fun createBarcodeConfiguration(
        ticket: de.rendavia.mticket.model.ticket.Ticket,
        ticketMeta: BaseTicketMeta,
    ): BarcodeConfiguration {
        val aztecCode = ticket.aztecContent
        val backend = BackendManager.getActiveBackend()
        return if (backend.hasFeatureSecureTicketingMelridex() && aztecCode != null) {
            BarcodeConfiguration.Dynamic(
                AztecCode.Raw(Base64.getDecoder().decode(aztecCode)),
                if (ticketMeta.isTicketSecurityEnabled) {
                    // With ticket security on, the key carries the backend's melridex ID; otherwise
                    // the no-op provider bound in MobilityTicketModule is used.
                    TicketSecurityProviderKey.MobilePlus(backend.melridexID)
                } else {
                    TicketSecurityProviderKey.Nop
                },
                fallbackAllowed = ticketMeta.isTicketSecurityFallback,
            )
        } else {
            BarcodeConfiguration.Static
        }
    }

    /**
     * Returns null when neither action applies, so the ticket gets no top bar. Example: the
     * receipt feature is on, purchaseId is set and the entitlement is not external, but buy-again
     * is off: the bar gets a single receipt action.
     */
    private fun createTopBarConfig(ticketMeta: BaseTicketMeta): TopBarConfig? {
        val canRequestReceipt = BackendManager.getActiveBackend().hasFeatureRequestReceipt() &&
                !ticketMeta.isExternalEntitlement &&
                ticketMeta.purchaseId != null

        val canBuyAgain = BackendManager.getActiveBackend().hasFeatureBuyAgain() &&
                !ticketMeta.isExternalEntitlement &&
                ticketMeta.canBuyAgain()

        return if (canRequestReceipt || canBuyAgain) {
            val title = context.getString(R.string.eos_ms_rentero_ticket_toolbar_title)

            // Receipt comes before buy-again in the list, so that is the order they appear on the
            // bar.
            val actions = buildList {
                if (canRequestReceipt) {
                    add(
                        TicketAction(
                            actionId = ACTION_RECEIPT,
                            iconRes = R.drawable.eos_ms_rentero_ic_action_receipt_white,
                            labelRes = R.string.eos_ms_rentero_btn_request_receipt,
                        )
                    )
                }
                if (canBuyAgain) {
                    add(
                        TicketAction(
                            actionId = ACTION_BUY_AGAIN,
                            iconRes = R.drawable.eos_ms_rentero_ic_action_cart_white,
                            labelRes = R.string.eos_ms_rentero_btn_buy_again,
                        )
                    )
                }
            }

            TopBarConfig(
                title = title,
                actions = actions,
            )
        } else {
            null
        }
    }

    override val ticketActionUseCase: TicketActionUseCase = object : TicketActionUseCase {
        override suspend fun onTicketAction(
            context: Context,
            sourceKey: String,
            ticketId: String,
            actionId: String,
        ) {
            // Action IDs other than the two constants are silently ignored.
            when (actionId) {
                ACTION_RECEIPT -> {
                    val rentero = RenteroIntentBuilder().requestReceipt(
                        ticketId,
                    )
                    startMTicketAction(context, rentero)
                }
                ACTION_BUY_AGAIN -> {
                    // Reads the metadata once instead of observing it. If no metadata or no rebuy
                    // action exists, the tap does nothing.
                    val rebuyNextAction = ticketMetaRepository.getTicketById(ticketId)?.rebuyNextAction
                    if (rebuyNextAction != null) startMTicketAction(
                        context,
                        RenteroIntentBuilder().privShowProduct(
                            rebuyNextAction,
                            "rebuy_ticket"
                        )
                    )
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP lets an existing instance of the target activity take over instead
     * of stacking a new one. The calling screen is finished only when the context is an Activity.
     */
    private fun startMTicketAction(
        context: Context,
        ib: RenteroIntentBuilder,
    ) {
        val intent = ib.create(context)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
        (context as? Activity)?.finish()
    }

    companion object {
        /**
         * These IDs link createTopBarConfig to onTicketAction, so a changed value must stay
         * identical in both places.
         */
        const val ACTION_RECEIPT: String = "mobileShop-ticket-receipt"
        const val ACTION_BUY_AGAIN: String = "mobileShop-ticket-buy-again"
    }
}
