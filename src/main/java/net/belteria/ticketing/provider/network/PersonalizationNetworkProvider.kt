/*
 * Declares the network calls that personalization features rely on: ticket entitlements, saved
 * external products, favourite products and permit image uploads. An implementation supplies the
 * backend through a mutable property. Every call is suspending. All but the first entitlement
 * overload return a pair of result and BelteriaError, so callers check both halves rather than
 * catching exceptions.
 */
package net.belteria.ticketing.provider.network

import net.belteria.common.error.BelteriaError
import net.belteria.ticketing.Product
import net.belteria.ticketing.api.EntitlementUploadData
import net.belteria.ticketing.data.personalization.PersonalizationTicket
import net.belteria.ticketing.data.personalization.TicketEntitlement
import net.belteria.ticketing.http.model.PersonalizationBackend

abstract class PersonalizationNetworkProvider {
    /**
     * Declared as var, so an implementation must expose a setter and the backend can be replaced
     * after construction.
     */
    abstract var personalizationBackend: PersonalizationBackend

    /**
     * Requests the entitlements for the user.
     */
    abstract suspend fun requestTicketEntitlements (accessToken: String, forceReload: Boolean = false): List<TicketEntitlement>

    /**
     * Requests the entitlements for the user.
     * This call can also report an error if anything happened during the call. Whether there was an error or not must
     * be distinguished by [BelteriaError]
     */
    abstract suspend fun requestTicketEntitlements (accessToken: String, enableDocument: Boolean, usage: Int?, id: String?, forceReload: Boolean = false): Pair<List<TicketEntitlement>?, BelteriaError?>

    /**
     * Saving an external product and adding a favourite share one signature and both answer with
     * the stored PersonalizationTicket, or null with an error.
     */
    abstract suspend fun saveExternalProduct(product: Product, userId: Long, accessToken: String): Pair<PersonalizationTicket?, BelteriaError?>
    abstract suspend fun addFavouriteProduct(product: Product, userId: Long, accessToken: String): Pair<PersonalizationTicket?, BelteriaError?>

    abstract suspend fun requestSavedExternalProducts(accessToken: String): Pair<List<PersonalizationTicket>?, BelteriaError?>
    /**
     * ProductListProvider reads only the list from this pair and ignores the error, so a null list
     * there leaves every product marked as not favourite.
     */
    abstract suspend fun getFavouriteProducts(accessToken: String): Pair<List<PersonalizationTicket>?, BelteriaError?>

    abstract suspend fun deleteExternalProduct(externalProductId: String, accessToken: String): Pair<String?, BelteriaError?>
    /**
     * Deletion answers with a String on success instead of a ticket.
     */
    abstract suspend fun removeFavouriteProduct(favouriteProductId: String, accessToken: String): Pair<String?, BelteriaError?>

    /**
     * The list is non-nullable, so an implementation must return a list even when it also reports
     * an error.
     */
    abstract suspend fun uploadPermitImage(uploadData: EntitlementUploadData, accessToken: String): Pair<List<Long>, BelteriaError?>
}
