/*
 * Implements XiXoFeatureProvider with the feature switched off. Both enabled checks return false,
 * the intent and presenter factories return null, and the start, setter and clear calls do
 * nothing. Methods that take a callback still answer at once on the calling thread: they report
 * login success, a completed logout and a not-checked-in state. Callers that wait on those
 * callbacks therefore carry on as if the feature were absent.
 */
package de.rendavia.mticket.xixo

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import de.rendavia.bestprice.model.BestPriceJourney
import de.rendavia.mticket.RenteroLibraryNavigationDrawerHandler
import de.rendavia.mticket.RenteroLibraryTabBarHandler
import de.rendavia.mticket.XiXoCheckInStateListener
import de.rendavia.mticket.XiXoFeatureProvider
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.ticket.BaseTicketTemplate
import de.rendavia.mticket.session.LoginCallback
import de.rendavia.mticket.ticket.TicketPresenter
import de.rendavia.mticket.ticket.TicketView
import java.util.function.Consumer

internal object XiXoAccessor : XiXoFeatureProvider {
    /**
     * Always false, since it is a val and initialize leaves it unchanged.
     */
    val isInitialized = false
    override fun initialize(context: Context) {
        // nop
    }

    /**
     * Reports success at once, so login flows that wait on this callback continue without any XiXo
     * step.
     */
    override fun login(callback: LoginCallback) {
        callback.onLoginSuccess()
    }

    override fun notifyAuthenticationChanged() {
        //nop
    }

    /**
     * Completes at once, because there is nothing to tear down before logout.
     */
    override fun prepareLogout(callback: XiXoCallback) {
        callback.onComplete()
    }

    override fun clear() {
        //nop
    }

    override fun isXiXoEnabled(): Boolean = false

    override fun isCheckedIn(callback: Consumer<Boolean>) {
        callback.accept(false)
    }

    /**
     * Sends the not-checked-in state once, on registration. The listener is not stored, so it
     * never hears a later change, and removal has nothing to undo.
     */
    override fun addXiXoCheckInStateListener(listener: XiXoCheckInStateListener) {
        listener.onCheckInStateChanged(false)
    }

    override fun removeXiXoCheckInStateListener(listener: XiXoCheckInStateListener) {
    }

    override fun setNavigationDrawerHandler(handler: RenteroLibraryNavigationDrawerHandler) {
    }

    override fun setTabBarDrawerHandler(handler: RenteroLibraryTabBarHandler) {
        //nop
    }

    override fun setJourneyPlannerIntent(intent: Intent?) {
    }

    override fun isBestPriceEnabled(): Boolean = false

    override fun createBestPriceDashboardIntent(
        context: Context,
        bestPriceJourney: BestPriceJourney?
    ): Intent? {
        return null
    }

    override fun startBestPriceDashboard(context: Context, bestPriceJourney: BestPriceJourney?) {
        //nop
    }

    override fun createXiXoDashboardIntent(context: Context): Intent? {
        return null
    }

    override fun startXiXoDashboard(context: Context) {
        //nop
    }

    override fun startBillingScreen(context: Context) {
        //nop
    }

    override fun startXiXoSettings(context: Context) {
        //nop
    }

    override fun getXiXoErrorMessage(context: Context, throwable: Throwable): String? = null

    override fun createTicketPresenter(
        lifecycleOwner: LifecycleOwner,
        view: TicketView,
        ticketId: String
    ): TicketPresenter? = null

    /**
     * Returns default-constructed meta and template objects because the return type cannot be
     * null. The ticket id is ignored.
     */
    override suspend fun loadBestPriceTicket(ticketId: String?): Pair<BaseTicketMeta, BaseTicketTemplate> {
        return Pair(BaseTicketMeta(), BaseTicketTemplate())
    }

}
