/*
 * Builds the customer-specific TicketManager subclass from a customer key and prepares the
 * process-wide environment it relies on. Before choosing, it stores the Android context globally,
 * adds a debug-level file log appender and gives the EFA backend a default time zone, which one
 * key replaces. The subclass is picked by case-insensitive key comparison, and any unknown key
 * falls back to the default subclass. Both product list URLs are assigned after construction, so
 * they are set before the manager is returned and before any product list call can run.
 */
package net.belteria.ticketing

import android.content.Context

import net.belteria.common.logger.Configuration
import net.belteria.common.logger.ConsoleOutputAppender
import net.belteria.common.logger.LoggingLevel
import net.belteria.ticketing.http.model.EfaBackend
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.util.LogFileHelper
import net.belteria.ticketing.util.context

object TicketManagerFactory {
    fun create(
            customerKey: String,
            personalizationBackend: PersonalizationBackend,
            shopBackend: ShopBackend,
            efaBackend: EfaBackend,
            directProductListUrl: String,
            fromTripProductListUrl: String,
            ctx: Context
    ): TicketManager {
        context = net.belteria.common.util.Context(ctx)
        LogFileHelper(context).addAppender(LoggingLevel.DEBUG)
        // Set on the backend object before the manager is built, so each subclass starts with this
        // zone unless its branch below replaces it.
        efaBackend.timeZone = "Europe/Berlin"
        val ticketManager = when {
            customerKey.equals("vrn", true) -> VRNTicketManager(shopBackend, efaBackend, personalizationBackend)
            customerKey.equals("vrt", true) -> VRTTicketManager(shopBackend, efaBackend, personalizationBackend)
            customerKey.equals("rvv", true) -> RVVTicketManager(shopBackend, efaBackend, personalizationBackend)
            customerKey.equals("avv", true) -> AVVAugsburgTicketManager(shopBackend, efaBackend, personalizationBackend)
            customerKey.equals("dvb", true) -> DVBTicketManager(shopBackend, efaBackend, personalizationBackend)
            customerKey.equals("beg", true) -> BEGTicketManager(shopBackend, efaBackend, personalizationBackend)
            customerKey.equals("weca", true) -> {
                efaBackend.timeZone = "Europe/London"
                WECATicketManager(shopBackend, efaBackend, personalizationBackend)
            }
            customerKey.equals("wvv", true) -> WVVTicketManager(shopBackend, efaBackend, personalizationBackend)

            // default cuztomer key, create global TM
            else -> VRRTicketManager(shopBackend, efaBackend, personalizationBackend)
        }

        ticketManager.productDirectListUrl = directProductListUrl
        ticketManager.productNaListUrl = fromTripProductListUrl
        return ticketManager
    }

    /**
     * Adds or removes the console appender in the shared logging configuration.
     */
    fun setConsoleLoggingEnabled(value: Boolean) {
        if (value) {
            Configuration.addAppender(ConsoleOutputAppender)
        } else {
            Configuration.removeAppender(ConsoleOutputAppender)
        }
    }

    /**
     * Wraps the given context on the spot and leaves the stored global context untouched.
     */
    fun getLogFilePaths(ctx: Context): List<String> {
        return LogFileHelper(net.belteria.common.util.Context(ctx)).getLogFilePaths()
    }
}
