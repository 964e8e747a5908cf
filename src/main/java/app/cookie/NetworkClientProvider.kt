/*
 * Builds a client from the context and installs two lazy factories on it before building:
 * ProviderThunk kind 0 and CacheDirThunk kind 0, both bound to the context.
 */
package app.cookie

import android.content.Context

class NetworkClientProvider(
    private val contextSource: w5.e_2<*>
) : w5.d_2<Any?> {
    override fun get(): Any? {
        val context = contextSource.get() as Context
        val builder = E2.n_2.a_2(context)
        builder.d(ProviderThunk(0, context))
        builder.c(CacheDirThunk(0, context))
        return builder.b()
    }
}
