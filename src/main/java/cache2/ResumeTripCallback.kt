/*
 * Picks one of three behaviours by kind. Kind 0 passes the failure to the owning adapter's
 * IOException handler. Kind 1 tests whether a Timing's uuid matches the owner's. Any other kind
 * posts a Boolean result as JSON through the owner bridge. The casts assume kind and owner agree.
 */
package cache2

import Lc.Timing
import Pc.MessageBridge
import java.io.IOException
import org.json.JSONObject

class ResumeTripCallback(@JvmField val kind: Int, @JvmField val owner: Any) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val it = p1 as IOException
                return AvailablePaymentListAdapter.handleIoFailure(owner as AvailablePaymentListAdapter)
            }

            1 -> {
                val it = p1 as Timing
                return it.uuid == (owner as Timing).uuid
            }

            else -> {
                val result = p1 as Boolean
                val bridge = owner as MessageBridge

                val resultString = result.toString()

                // Create a JSONObject to hold the data
                val jsonObject = JSONObject()
                // For true, this posts {"type":"RESUME_TRIP_RESULT","data":"true"}, where data is
                // a string rather than a JSON boolean.
                jsonObject.put("type", "RESUME_TRIP_RESULT")
                jsonObject.put("data", resultString)

                // Convert jsonObject to a string
                val jsonString = jsonObject.toString()
                bridge.postMessageToUi(jsonString)
            }
        }

        // Only the third branch reaches this line.
        return Unit
    }
}
