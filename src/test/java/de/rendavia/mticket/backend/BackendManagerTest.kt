/*
 * Checks under Robolectric that asking BackendManager whether a backend key is valid, with no
 * licence key present, throws an IllegalStateException whose message is exactly "No licence key".
 */
package de.rendavia.mticket.backend

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BackendManagerTest {

    @Test
    fun withoutALicenceTheLibraryLoadsNoBackend() {
        val error = assertThrows(IllegalStateException::class.java) {
            BackendManager.isBackendKeyValid(RuntimeEnvironment.getApplication(), "partner")
        }
        assertEquals("No licence key", error.message)
    }
}
