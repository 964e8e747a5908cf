/*
 * Concurrently sends a UID card update to each provider that supports it and awaits all results as
 * one list.
 */
package telvonia

import app.rental.data.Provider
import app.rental.data.RentalCapability
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import rental.api.UpdateUidRequest

class SetUidResultsLambda(
	private val accounts : List<Provider>,
	private val manager : RentalRepository,
	private val uid : String
)
{
	private suspend inline operator fun CoroutineScope.invoke() : List<*>
	{
		// Providers without an updateUidCard capability are filtered out and get no request.
		return accounts
			.filter { (_ : String, _, capabilities) -> capabilities.any(RentalCapability::updateUidCard) }
			.map { (id : String, _, _) ->
				async {
					// The token is read from manager.location inside each async block.
					manager.api.updateUidCard(UpdateUidRequest(providerId = id, uid = uid).withToken(token = manager.location.value))
				}//async
			}//map
			.awaitAll()
	}//fun
}//class
