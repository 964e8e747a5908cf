/*
 * Function object whose result depends on its integer id: fixed strings, a configuration parsed
 * from loadConfigJson, a registry of ServiceLoader-found providers, or a tagged logger.
 */
package app.ticket

import app.assets.loadConfigJson
import app.config.Configuration
import app.logging.TaggedLogger
import app.plugins.ServiceProvider
import app.plugins.providerRegistryOf
import java.util.ServiceLoader

/** Lazily produced values and log messages, selected by [id]. */
class DeferredValue(val id: Int) : () -> Any? {
    /**
     * Nothing is cached, so ids 1 to 3 redo their work on every call; any id outside 0 to 5,
     * negatives included, falls to the last string.
     */
    override fun invoke(): Any? = when (id) {
        0 -> "checkAccessTokenForCheckIn()"
        1 -> Configuration.fromJson(loadConfigJson())
        2 -> providerRegistryOf(
            // All registered implementations found on the class path
            ServiceLoader.load(ServiceProvider::class.java, ServiceProvider::class.java.classLoader)
                .iterator().asSequence().toList()
        )
        3 -> TaggedLogger("Ktor")
        4 -> "No guest orders found."
        5 -> "passengerTypeProductOption -> filter by passenger type..."
        else -> "Exception when decoding `lastSentFile`"
    }
}
