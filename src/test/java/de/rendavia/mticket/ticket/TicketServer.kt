/*
 * Serves one customer's three tickets through handlers registered on the library and drives the
 * library's session, sync and ticket screen around them. A per-instance run id makes ticket ids
 * and titles unique, and stored() keeps only those ids, so tickets left by earlier tests are
 * ignored. Callers go login, sync, then show, and end with logout, which first waits for template
 * downloads. The header function can be swapped to test other header layouts.
 */
package de.rendavia.mticket.ticket

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.work.WorkManager
import auth2.Authorization
import com.google.gson.Gson
import de.rendavia.mobileservice.login.dto.AuthorizationDto
import de.rendavia.mobileservice.login.dto.AuthorizationHeaderDto
import de.rendavia.mticket.LicensedLibrary
import de.rendavia.mticket.LicensedLibrary.Companion.SERVICE
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * A logged-in customer's tickets on the test's mobile service: two valid ones and one that expired
 * two days ago, with fresh purchase ids. [sync] stores them through the library's ticket sync.
 */
class TicketServer(private val library: LicensedLibrary, private val context: Context,
                   private val header: (Ticket) -> String = { t ->
                       """{"type":"eos2.0","global":{"background":{"type":"color","color":"#1565C0"},
                          "rows":[{"background":null,"height":40,"columns":[{"type":"text","width":1,"text":"${t.title}"}]}]}}""" }) {

    // The id is sent as both ticket_id and purchase_id, so a ticket can be looked up by either.
    class Ticket(val id: String, val title: String, val begin: LocalDateTime, val end: LocalDateTime)

    // The first 8 characters of a random UUID, e.g. "3f2a9c1b", give ids like "week-3f2a9c1b".
    private val run = UUID.randomUUID().toString().take(8)
    // The time is taken once, so all tickets and their texts share it. The day ticket ends in 5
    // days, the week ticket in 7, and the expired one ended 2 days ago.
    private val now = LocalDateTime.now()
    val day = Ticket("day-$run", "Day ticket $run", now.minusHours(1), now.plusDays(5))
    val week = Ticket("week-$run", "Week ticket $run", now.minusHours(2), now.plusDays(7))
    val expired = Ticket("old-$run", "Old ticket $run", now.minusDays(3), now.minusDays(2))
    val tickets = listOf(day, week, expired)

    init {
        // both sync routes: the backend's TicketSync2 licence chooses one
        for (route in listOf("sync", "sync2")) {
            // Both routes answer the same id list, e.g. {"tickets":["day-…","week-…","old-…"]},
            // whatever the request holds.
            library.on("POST $SERVICE$route") { """{"tickets":${Gson().toJson(tickets.map { it.id })}}""" }
        }
        // the metas, and with "details" each ticket's template
        library.on("POST ${SERVICE}ticket") { request ->
            val details = request.body.contains("\"details\":true")
            // Only tickets whose quoted id appears in the request body are returned, joined into
            // one object keyed by id. A body naming none gives {"tickets":{}}. The template is
            // added only when the body holds "details":true with no spaces. Gson().toJson on the
            // meta and template strings encodes them as quoted JSON strings, not nested objects.
            tickets.filter { request.body.contains("\"${it.id}\"") }.joinToString(",", """{"tickets":{""", "}}") {
                """"${it.id}":{"ticket_id":"${it.id}","purchase_id":"${it.id}","backend_key":"${LicensedLibrary.DEFAULT}",
                   "meta":${Gson().toJson(meta(it))},"aztec_content":"${AZTEC_CONTENT}"
                   ${if (details) ""","template":${Gson().toJson(template(it))}""" else ""}}"""
            }
        }
    }

    // The pattern has seconds precision and no zone. Its output is reused in the validity text, so
    // the page assert matches the meta exactly.
    private fun time(t: LocalDateTime) = t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

    private fun meta(t: Ticket) =
        """{"purchase_id":"${t.id}","title":"${t.title}","description":"Zone M","anonymous":false,"customer_code":"c-${t.id}",
           "validity_begin":"${time(t.begin)}","validity_end":"${time(t.end)}","display_valid_end":null,
           "display_ticket_template_end":null,"valid_datetime_string":"${validity(t)}","purchase_datetime":"${time(t.begin)}",
           "distribution_method":"app","price":3.5,"vat":0.23,"currency":"EUR"}"""

    // The same sentence goes into the meta's valid_datetime_string and into the template page,
    // which lets the activity test find it in the loaded HTML.
    fun validity(t: Ticket) = "Valid until ${time(t.end)}"

    /** A template with the [header] (a row header naming the ticket) and one page with its validity and barcode. */
    private fun template(t: Ticket) =
        """{"purchase_id":"${t.id}","content":{"type":"eos","header":${header(t)},
           "pages":["<html><head><style>{css}</style></head><body><p>${validity(t)}</p><img src=\"data:image/png;base64,{aztec_barcode}\"/></body></html>"],
           "styles":{"global":"body{margin:0}","valid":"$VALID_STYLE","warn":null,"future":null,"invalid":".invalid{}"},
           "images":{"aztec_barcode":"$TEMPLATE_BARCODE"}}}"""

    /** Logs a customer in, as the login screen does after the service accepted the password. */
    fun login() {
        // The session gets the user "customer-<run>" and one Bearer authorization whose value is
        // the run id.
        MainComponentLocator.getMainComponent(context).getSession().loginAsAuthorizedUser("customer-$run",
            listOf(Authorization.fromResponse(AuthorizationDto("customer", "header", AuthorizationHeaderDto("Authorization", "Bearer", run)))))
    }

    /** Logs out once the template downloads have ended. */
    fun logout() {
        // get() blocks on WorkManager's future. all{} on an empty list is true, so logout goes
        // straight on when no download was enqueued.
        val downloads = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(TicketDownloadWorker::class.java.name).get() }
        library.await { downloads().all { it.state.isFinished } }
        MainComponentLocator.getMainComponent(context).getSession().logout()
    }

    /** Shows the ticket as the host does and returns the activity that the library starts for it. */
    fun <A : Activity> show(ticket: Ticket, type: Class<A>): A {
        // check throws IllegalStateException unless the host call answers with the empty string.
        check(library.host("showPurchasedTicket", mapOf("purchaseId" to ticket.id)) == "")
        // The started activity is read only after Robolectric has recorded one on
        // library.activity.
        library.await { shadowOf(library.activity).peekNextStartedActivity() != null }
        return library.startedActivity(type)
    }

    /** The library's ticket sync, until it has finished. */
    fun sync() {
        val syncs = { WorkManager.getInstance(context).getWorkInfosForUniqueWork(TicketSyncWorker::class.java.name).get() }
        // Sync work ids are recorded before starting, so the await accepts only a run enqueued by
        // this call and not a finished one from an earlier test.
        val earlier = syncs().map { it.id }
        check(RenteroLibraryInternal.syncTickets(context, true, false, true))
        library.await { syncs().any { it.id !in earlier && it.state.isFinished } }
    }

    /** This test's stored tickets, by purchase id. */
    fun stored(): Map<String, BaseTicketMeta> = runBlocking {
        // The repository read runs inside runBlocking. associateBy keeps the last meta when two
        // share a purchaseId.
        MainComponentLocator.getMainComponent(context).getTicketMetaRepository().getAll()
    }.filter { meta -> tickets.any { it.id == meta.purchaseId } }.associateBy { it.purchaseId }

    companion object {
        /** The first view of type [T] in [view]'s tree. */
        inline fun <reified T> find(view: View): T? = find(view, T::class.java)

        /**
         * The search is depth-first pre-order. The view itself is tested, then each child subtree
         * in index order. A non-group view that does not match gives null.
         */
        fun <T> find(view: View, type: Class<T>): T? = if (type.isInstance(view)) type.cast(view)
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), type) } }

        /** The barcode's content as the service sends it (Base64). */
        const val AZTEC_CONTENT = "UkVOVEVSTy1USUNLRVQ="
        /** The barcode image that the template carries. */
        const val TEMPLATE_BARCODE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
        /**
         * The template puts this in styles.valid, and the activity test expects it in the rendered
         * page.
         */
        const val VALID_STYLE = ".state{color:#2E7D32}"
    }
}
