/*
 * Produces a log message lazily, chosen by the type code. The payload is cast to the type that
 * each case expects, and a wrong payload type throws only when invoke is called.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.ticket

import kotlinx.serialization.InternalSerializationApi
import androidx.datastore.preferences.protobuf.T_2
import app.serialization.SerialDescriptorHelper
import app.ticket3.ValidateGuestOrderResponse
import kotlin.jvm.internal.c_2
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

class LazyLogMessage(private val type: Int, private val payload: Any) : Function0<Any> {
    override fun invoke(): Any {
        return when (type) {
            // The payload is returned unchanged, so it must already be a String.
            0 -> payload as String
            // Only the first list element is used, and an empty list throws.
            1 -> T_2.a((payload as ArrayList<*>)[0], "Found new vehicleInfo. Sending VEHICLE_FOUND. ")
            2 -> c_2.a(payload as Array<*>)
            3 -> (payload as CheckOutLocation).toString()
            4 -> "Guest Order Validation result: " + (payload as ValidateGuestOrderResponse)
            else -> {
                // Every type code other than 0 to 4 expects a serial descriptor.
                val descriptor = payload as PluginGeneratedSerialDescriptor
                SerialDescriptorHelper.compute(descriptor, descriptor.o())
            }
        }
    }
}
