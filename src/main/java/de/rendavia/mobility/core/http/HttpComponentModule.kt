/*
 * Exposes the base OkHttp client as an HttpComponent so other components can depend on the
 * interface.
 */
package de.rendavia.mobility.core.http

import dagger.Module
import dagger.Provides
import javax.inject.Named
import okhttp3.OkHttpClient

@Module
internal object HttpComponentModule {

    @Suppress("unused")
    @Provides
    fun httpComponent(
        @Named("base") okHttpClient: OkHttpClient,
    ): HttpComponent = object : HttpComponent {

        // Returns the injected instance itself.
        override fun baseOkHttpClient() = okHttpClient
    }
}
