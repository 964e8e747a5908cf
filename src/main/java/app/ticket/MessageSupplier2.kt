/*
 * Returns a fixed log message for kinds 0, 2, 3 and any other kind; kind 1 instead builds a list
 * of factory-and-type pairs from fetcher targets.
 */
package app.ticket

import coil3.util.FetcherServiceLoaderTarget

// Supplies a log message or, for kind 1, the fetcher factories found by the service loader.
class MessageSupplier2(val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return "Login failed"
            }
            1 -> {
                // Every element must be a FetcherServiceLoaderTarget; any other element makes the
                // cast below throw ClassCastException.
                val targets = Eb.s_2.f0(X2.q_2.b(), E2.w_2(0))
                val pairs = ArrayList<Any?>()
                for (target in targets) {
                    target as FetcherServiceLoaderTarget<Any>
                    // Pairs keep the order of the targets, and no targets yields an empty list.
                    pairs.add(Pair(target.factory(), target.type()))
                }
                return pairs
            }
            2 -> {
                return "onLoginFailed(error)"
            }
            3 -> {
                return "Ticketdetails has a response. Setting mainticketdetail..."
            }
            else -> {
                return "User does not have dependency active or in the shoppingcart"
            }
        }
    }
}
