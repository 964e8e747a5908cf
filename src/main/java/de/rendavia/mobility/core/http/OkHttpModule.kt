/*
 * Provides the shared base OkHttp client under the name base.
 */
package de.rendavia.mobility.core.http

import dagger.Module
import dagger.Provides
import de.rendavia.mobility.core.MainScope
import java.util.concurrent.TimeUnit
import javax.inject.Named
import okhttp3.OkHttpClient

@Module
internal interface OkHttpModule {

    companion object {

        /**
         * MainScope makes one client per scoped component; only the read timeout is set, to 20
         * seconds.
         */
        @Suppress("unused")  // it's used by dagger
        @Provides
        @Named("base")
        @MainScope
        fun okhttp(): OkHttpClient = OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .build()
    }
}
