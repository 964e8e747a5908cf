/*
 * Checks that ServerRepository keeps the manifest's connect servers in a Room database with each
 * field mapped, and that every saveAll replaces the stored set.
 */
package app.tconnect.cache

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import de.rendavia.mticket.database.MobileShopRoomDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import manifest.dto.ManifestResponseDto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectServerCacheTest {

    /**
     * Two servers: s1 sets has_pkce true and leaves registration_done_uri null, s2 omits has_pkce
     * and sets every URI.
     */
    private val manifest = """
        {"product_hash":"p1","anonymous_type":null,"resources":null,"htaccess_storage":null,
         "product_presets_hash":null,"messages_hash":null,
         "rentero_connect_servers":[
           {"id":"s1","auth_uri":"https://auth.example/a","done_uri":"app://done","registration_done_uri":null,
            "request_code_parameter":"code","request_error_parameter":"error",
            "request_error_description_parameter":"error_description","label":"Server one","has_pkce":true},
           {"id":"s2","auth_uri":"https://auth.example/b","done_uri":"app://done2","registration_done_uri":"app://reg",
            "request_code_parameter":"c","request_error_parameter":"e",
            "request_error_description_parameter":"d","label":"Server two"}]}
    """.trimIndent()

    @Test
    fun connectServersOfTheManifestAreCachedInTheDatabaseAndReplacedAsAWhole() = runBlocking {
        // An in-memory database starts empty for each run; main-thread queries are allowed because
        // runBlocking runs the suspend calls on the test thread.
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MobileShopRoomDatabase::class.java)
            .allowMainThreadQueries().build()
        val repository = ServerRepository(db.tConnectServerDao)
        val servers = Json { ignoreUnknownKeys = true }.decodeFromString<ManifestResponseDto>(manifest).renteroConnectServers!!

        repository.saveAll(servers)
        // Sorted by id so the check does not depend on the order getAll returns.
        val cached = repository.getAll().sortedBy { it.id }
        assertEquals(listOf("s1", "s2"), cached.map { it.id })
        assertEquals("https://auth.example/a", cached[0].authUri)
        assertEquals("error_description", cached[0].requestErrorDescriptionParameter)
        // s2 has no has_pkce key, so the asserted false is what a missing key maps to.
        assertEquals(listOf(true, false), cached.map { it.hasPKCE })
        assertEquals("app://reg", cached[1].registrationDoneUri)

        // After saving only s2 the test expects s1 gone, and an empty list then clears every row.
        repository.saveAll(servers.drop(1))
        assertEquals(listOf("s2"), repository.getAll().map { it.id })
        repository.saveAll(emptyList())
        assertEquals(emptyList<Any>(), repository.getAll())
        db.close()
    }
}
