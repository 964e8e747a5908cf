/*
 * Runs a preset match off the main thread and reports the result back. The constructor injects the
 * dispatchers and the matcher from the network component, so both lateinit fields are set before
 * launchIdentifierLookup uses them. Each lookup launches a coroutine in a scope backed by a
 * SupervisorJob, so one failing lookup does not cancel the other lookups started by the same
 * wrapper.
 */
package app.manifest.dialog

import android.content.Context
import de.rendavia.mticket.utils.CoDispatchers
import app.di.DIHelper
import app.gson.GsonProvider
import app.library.LibraryInternal
import app.library.LookupRequest
import de.rendavia.mticket.peer.invocation.InvocationEvent
import de.rendavia.mticket.peer.invocation.ProductInvocationEvent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProductPresetMatcherWrapper(context: Context) {

    @Inject
    lateinit var coDispatchers: CoDispatchers

    @Inject
    lateinit var productPresetMatcher: ProductPresetMatcher

    private val scope = CoroutineScope(SupervisorJob())

    init {
        DIHelper.getNetworkComponent(context).inject(this)
    }

    fun launchIdentifierLookup(identifier: String, request: LookupRequest) {
        // The match runs on the default dispatcher, then switches to the main dispatcher for the
        // listener callback and the invocation log.
        scope.launch(coDispatchers.default) {
            val matchingResult: ProductPresetMatchingResult =
                productPresetMatcher.matchIdentifier(identifier)

            withContext(coDispatchers.main) {
                val result = if (matchingResult.valid) {
                    InvocationEvent.Result.RESULT_SUCCESS
                } else {
                    InvocationEvent.Result.RESULT_FAIL
                }
                // The listener receives only the validity flag. The log event that follows always
                // uses KIND_TEST and maps the same flag to success or failure.
                request.listener.onLookupFinished(matchingResult.valid)
                val context = request.context
                val contextInfo = GsonProvider.contextInfo(context).apply {
                    n(GsonProvider.getGson().p(request.identifier), "ident")
                    n(
                        GsonProvider.objectInfo(request.productData),
                        "simpleProductData"
                    )
                }
                LibraryInternal.logInvocation(
                    context,
                    ProductInvocationEvent(
                        InvocationEvent.Kind.KIND_TEST,
                        "purchaseableProduct",
                        contextInfo,
                        result,
                        null
                    )
                )
            }
        }
    }
}
