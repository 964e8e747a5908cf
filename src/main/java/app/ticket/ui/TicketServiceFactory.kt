/*
 * Builds a BackendService for a tariff id and holds a few Compose and threading helpers.
 * createTicketService first sets global state in order: the context source, a log file, the shop
 * HTTP client and the personalization time zone. It then picks a processor class and validator
 * list by comparing the id case-insensitively, and stamps the shop id and session key on whichever
 * object was chosen. The alpha helpers share contentAlpha, which weighs theme lightness against
 * the luminance of the current content color.
 */
package app.ticket.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.luminance
import app.backend2.EfaBackend
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.core.AppContextHolder
import app.device.AndroidProviderSource
import app.logging.LogFileHelper
import app.logging.LogPriority
import app.shop.ShopApi
import app.products.ContextRelevantProductListGenerator
import ticketing.BackendService
import ticketing.BasicTicketProcessor
import ticketing.BritishRailTicketManager
import ticketing.ExtendedTicketProcessor
import ticketing.FavouriteExternalProductsUseCase
import ticketing.NirTicketManager
import ticketing.NonRefundableTicketProcessor
import ticketing.QuotaTicketManager
import ticketing.ReservationTicketProcessor
import ticketing.StandardTicketProcessor
import ticketing.ValidatingTicketProcessor
import ticketing.VRRTicketManager
import ticketing.catalog.ProductCatalog
import ticketing.catalog.ProductCodeProvider
import ticketing.catalog.ProductValidator
import ticketing.config.TariffConfig
import ticketing.validator.BritishRailTariffValidator
import ticketing.validator.DvbProductHandler
import ticketing.validator.DtvTariffValidator
import ticketing.validator.FirstTariffValidator
import ticketing.validator.NirTariffValidator
import ticketing.validator.NrwTariffValidator
import ticketing.validator.NvmTariffValidator
import ticketing.validator.OrderRuleHandler
import ticketing.validator.ProductComponentBuilder
import ticketing.validator.ProductTariff
import ticketing.validator.ProductTicketProcessor
import ticketing.validator.RvvTariffValidator
import ticketing.validator.TariffBlueprintValidator
import ticketing.validator.VrnTariffValidator
import ticketing.validator.VvoProductProvider
import ticketing.validator.WTBTariffValidator
import ticketing.validator.WvvTariffValidator
import ticketing.validator.AirlineProductHandler

object TicketServiceFactory {
    // picks the high or low contrast alpha depending on theme and current content color
    @Composable
    private fun contentAlpha(highContrastAlpha: Float, lowContrastAlpha: Float): Float {
        // Light theme with black content (luminance 0) gives lowContrastAlpha; dark theme with
        // black content gives highContrastAlpha.
        val contentColor = LocalTicketContentColor.current
        return if (LocalTicketColors.current.isLight) {
            if (contentColor.luminance() > 0.5) highContrastAlpha else lowContrastAlpha
        } else {
            if (contentColor.luminance() < 0.5) highContrastAlpha else lowContrastAlpha
        }
    }

    /**
     * Each call reassigns the global context source and reinitialises the HTTP client before
     * building a fresh processor.
     */
    fun createTicketService(
        tariffId: String, backend: ShopBackend,
        resolver: EfaBackend, products: PersonalizationBackend,
        shopId: String, code: String,
        context: Context
    ): BackendService {
        // Assigned before every provider() call in this method, so those calls come after the
        // given context is in place.
        AppContextHolder.source = AndroidProviderSource(context)
        val platform = AppContextHolder.provider()
        // The log file is opened for the current day under this tag before any processor is
        // created.
        val logger = LogFileHelper(platform, "EXAMPLE_TICKETING")
        val priority = LogPriority.TRACE
        logger.openTodayFile()
        ShopApi.initHttpClient(AppContextHolder.provider())
        // Applies to every tariff; the weca branch calls setTimeZone again afterwards, so London
        // wins there.
        products.setTimeZone("Europe/Berlin")
        // Branches are tried top to bottom with ignoreCase, so "VRN" and "vrn" match the same
        // branch; an id matching none falls to VRRTicketManager.
        return when {
            // All branches share the same resolver, products and backend, and differ only in
            // class, TariffConfig argument and the validator list, kept in the order written.
            tariffId.equals("vrn", ignoreCase = true) -> NonRefundableTicketProcessor(resolver, products, backend, TariffConfig(7), listOf(VrnTariffValidator()))
            tariffId.equals("vrt", ignoreCase = true) -> ValidatingTicketProcessor(resolver, products, backend, TariffConfig(7), listOf(ProductTariff(), VrnTariffValidator()))
            tariffId.equals("rvv", ignoreCase = true) -> QuotaTicketManager(resolver, products, backend, TariffConfig(7), listOf(RvvTariffValidator()))
            tariffId.equals("avv", ignoreCase = true) -> BasicTicketProcessor(resolver, products, backend, TariffConfig(7), listOf(TariffBlueprintValidator()))
            tariffId.equals("dvb", ignoreCase = true) -> FavouriteExternalProductsUseCase(resolver, products, backend, TariffConfig(7), listOf(VvoProductProvider(), DvbProductHandler()))
            tariffId.equals("beg", ignoreCase = true) -> ReservationTicketProcessor(resolver, products, backend, TariffConfig(7), listOf(DtvTariffValidator(), OrderRuleHandler()))
            // This branch alone also builds a ProductCatalog, with one provider instance shared by
            // its validator and its code provider.
            tariffId.equals("weca", ignoreCase = true) -> {
                products.setTimeZone("Europe/London")
                val catalogSource = AppContextHolder.provider()
                BritishRailTicketManager(resolver, products, backend, TariffConfig(4), listOf(FirstTariffValidator(), BritishRailTariffValidator()), ProductCatalog(ProductValidator(catalogSource), listOf(ProductCodeProvider(catalogSource))))
            }
            tariffId.equals("wvv", ignoreCase = true) -> ExtendedTicketProcessor(resolver, products, backend, TariffConfig(7), listOf(WvvTariffValidator()))
            tariffId.equals("nvm", ignoreCase = true) -> StandardTicketProcessor(resolver, products, backend, TariffConfig(7), listOf(NvmTariffValidator()))
            tariffId.equals("nir", ignoreCase = true) -> NirTicketManager(resolver, products, backend, TariffConfig(3), listOf(NirTariffValidator()))
            else -> VRRTicketManager(resolver, products, backend, TariffConfig(7), listOf(
                ProductTicketProcessor(), WTBTariffValidator(), NrwTariffValidator(),
                ProductComponentBuilder(), AirlineProductHandler()
            )).apply { setSessionState(ContextRelevantProductListGenerator(this.tariffValidators)) }

        }.apply {
            // Runs on whichever branch result was chosen: setCode receives shopId and
            // setSessionKey receives code.
            setCode(shopId)
            setSessionKey(code)
        }
    }

    /**
     * Returns the id of the calling thread, not of any thread the service creates.
     */
    fun currentThreadId(): Long = Thread.currentThread().id

    /**
     * Both arguments are 0.38f, so the result is 0.38f whatever the theme or content color.
     */
    @Composable
    fun disabledAlpha(flags: Int): Float = contentAlpha(0.38f, 0.38f)

    /**
     * Gives 1.0f when the content color contrasts with the theme, else 0.87f.
     */
    @Composable
    fun highAlpha(): Float = contentAlpha(1.0f, 0.87f)

    /**
     * The cast is unchecked because type arguments are erased, so a function whose parameters are
     * not a Composer and an Int fails only when invoked; a null argument fails at the cast.
     */
    fun invokeComposable(composer: Composer, composable: Function2<*, *, *>?) {
        @Suppress("UNCHECKED_CAST")
        (composable as Function2<Composer, Int, Unit>).invoke(composer, 1)
    }

}
