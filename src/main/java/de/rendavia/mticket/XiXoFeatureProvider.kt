/*
 * Declares one contract for the check-in/check-out and best-price features, covering setup, login
 * and logout, check-in state, screen starting and ticket loading. Several answers arrive through
 * callbacks (LoginCallback, XiXoCallback, a Consumer) rather than return values, and
 * loadBestPriceTicket is a suspend function, so callers must be ready for results that come after
 * the call returns.
 */
package de.rendavia.mticket

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import de.rendavia.bestprice.model.BestPriceJourney
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.ticket.BaseTicketTemplate
import de.rendavia.mticket.session.LoginCallback
import de.rendavia.mticket.ticket.TicketPresenter
import de.rendavia.mticket.ticket.TicketView
import de.rendavia.mticket.xixo.XiXoCallback
import java.util.function.Consumer

/**
 * Covers the check-in/check-out (XiXo) and best-price features: login and logout hooks, check-in
 * state, their screens and ticket presenters.
 */
interface XiXoFeatureProvider {
    fun initialize(context: Context)
    /**
     * Reports its outcome through LoginCallback rather than a return value.
     */
    fun login(callback: LoginCallback)
    fun notifyAuthenticationChanged()
    /**
     * Completion is reported through XiXoCallback, not by returning.
     */
    fun prepareLogout(callback: XiXoCallback)
    fun clear()
    fun isXiXoEnabled(): Boolean
    /**
     * The answer is handed to the Consumer, not returned, so it may arrive after this call
     * returns.
     */
    fun isCheckedIn(callback: Consumer<Boolean>)
    /**
     * Pairs with removeXiXoCheckInStateListener, which takes the same listener instance.
     */
    fun addXiXoCheckInStateListener(listener: XiXoCheckInStateListener)
    fun removeXiXoCheckInStateListener(listener: XiXoCheckInStateListener)
    fun setNavigationDrawerHandler(handler: RenteroLibraryNavigationDrawerHandler)
    fun setTabBarDrawerHandler(handler: RenteroLibraryTabBarHandler)
    /**
     * Accepts null, as the Intent parameter is nullable.
     */
    fun setJourneyPlannerIntent(intent: Intent?)
    fun isBestPriceEnabled(): Boolean
    /**
     * Both the journey and the result may be null, so callers must handle a missing Intent.
     */
    fun createBestPriceDashboardIntent(context: Context, bestPriceJourney: BestPriceJourney?): Intent?
    fun startBestPriceDashboard(context: Context, bestPriceJourney: BestPriceJourney?)
    fun createXiXoDashboardIntent(context: Context): Intent?
    fun startXiXoDashboard(context: Context)
    fun startBillingScreen(context: Context)
    fun startXiXoSettings(context: Context)
    /**
     * May return null, so callers need their own fallback text.
     */
    fun getXiXoErrorMessage(context: Context, throwable: Throwable): String?
    fun createTicketPresenter(lifecycleOwner: LifecycleOwner, view: TicketView, ticketId: String): TicketPresenter?
    suspend fun loadBestPriceTicket(ticketId: String?): Pair<BaseTicketMeta, BaseTicketTemplate>
}
