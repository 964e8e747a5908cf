/*
 * Connects two outside triggers to Android UI actions. A ticket selection opens a TripFragment in
 * the activity's fragment container, and a Flutter method-channel call turns screenshot blocking
 * on the window on or off. Both paths use the same host object, but each casts it to a different
 * type. A host that is not a Fragment fails when a ticket is selected, and one that is not
 * MainActivity fails on the screen-capture call.
 */
package app.dashboard

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import app.ticket.list.TicketSelectionListener
import de.rendavia.mticket.fragment.trip.TripFragment
import com.mdv.companion.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ChannelHandler(
    private val host: Any
) : MethodChannel.MethodCallHandler,
    TicketSelectionListener {

    override fun onTicketSelected(ticketId: Long) {
        host.let { fragment ->
            val transaction = Bundle().apply {
                // The selected ticket ID reaches TripFragment as its argument Bundle, stored under
                // this key.
                putLong("TRIP_DATABASE_ID_KEY", ticketId)
            }.let {
                (fragment as Fragment).requireActivity().supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, TripFragment::class.java, it)
            }

            // Adding the transaction to the back stack lets Back remove the trip screen and return
            // to the previous fragment.
            transaction.addToBackStack("TRIP_FRAGMENT_TAG")
            transaction.commit()
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        host.let {
            when (call.method) {
                "preventScreenCapture" -> {
                    // A missing "enable" key gives null here, which leads to the error reply
                    // instead of a default state.
                    val enable = call.argument<Boolean>("enable")

                    if (enable != null) {
                        val win = (host as MainActivity).window
                        if (enable) {
                            // FLAG_SECURE stops the window's content from being captured in
                            // screenshots or screen recordings.
                            win.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        } else {
                            win.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                        }

                        result.success(null)
                    } else {
                        result.error(
                            "1",
                            "Missing parameters",
                            "Missing parameter 'enable'"
                        )
                    }
                }

                else -> {
                }
            }
        }
    }
}
