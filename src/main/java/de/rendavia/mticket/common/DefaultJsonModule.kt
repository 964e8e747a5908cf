/*
 * Gives Dagger one Json instance per component, built by DefaultJsonUtils.getJson() and reused
 * through @Singleton.
 */
package de.rendavia.mticket.common

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Module
interface DefaultJsonModule {
    companion object {

        @Provides
        @Singleton
        fun networkComponent(): Json {
            return DefaultJsonUtils.getJson()
        }
    }

}
