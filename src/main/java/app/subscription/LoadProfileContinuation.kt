/*
 * Loads the stored subscription while holding the storage mutex, first moving it from the legacy
 * file when only that file exists. The nullable serializer lets a stored JSON null decode to null,
 * and null is also returned when neither file is present. Any failure is logged, the profile file
 * is deleted and null is returned.
 */
package app.subscription

import app.push.filter.Subscription
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.builtins.nullable
import app.device.ClockHolder

internal class LoadProfileContinuation(
    private val storage: Storage,
) {

    suspend fun run(): Subscription? {
        return storage.mutex.withLock {
            try {
                when {
                    storage.profile.exists() -> {
                        ClockHolder.clock.decodeFromString(Subscription.serializer().nullable, storage.profile.read())
                    }
                    storage.legacyProfile.exists() -> {
                        // Move the profile from its old location; the old copy goes once it was written intact.
                        val content = storage.legacyProfile.read()

                        storage.profile.write(content)
                        val written = storage.profile.read()
                        if (content == written) {
                            storage.legacyProfile.delete()
                        }

                        // Decodes the legacy text itself, so the result is the same whether or not
                        // the copy matched.
                        ClockHolder.clock.decodeFromString(Subscription.serializer().nullable, content)
                    }
                    else -> {
                        null
                    }
                }
            } catch (e: Throwable) {
                storage.database.value.log(e) { "Failed to load profile" }
                runBlocking {
                    storage.profile.delete()
                    !storage.profile.exists()
                }
                null
            }
        }
    }
}
