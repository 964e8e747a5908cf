/*
 * Checks how QuotaTicketResponse decodes: quota entries under QuotaData, and a required Error key
 * even when QuotaData is absent.
 */
package app.ticket3

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class QuotaTicketResponseTest {

    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun quotaReplyReadsItsTicketsAndInsistsOnTheErrorKey() {
        val reply = json.decodeFromString<QuotaTicketResponse>(
            """{"QuotaData":[{"QuotaType":2,"TicketName":"Monthly","BasicTicketId":"b1","QuotaCredit":5}],"Error":null}"""
        )
        val quota = reply.quotaTicketInfos!!.single()
        assertEquals("Monthly", quota.ticketName)
        assertEquals(5, quota.quotaCredit)

        // QuotaData may be missing; quotaTicketInfos is then null.
        assertNull(json.decodeFromString<QuotaTicketResponse>("""{"Error":null}""").quotaTicketInfos)
        assertThrows(SerializationException::class.java) {
            // Without the Error key decoding fails, even with ignoreUnknownKeys on, because that
            // setting only tolerates extra keys.
            json.decodeFromString<QuotaTicketResponse>("""{"QuotaData":[]}""")
        }
    }
}
