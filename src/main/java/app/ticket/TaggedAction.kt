/*
 * One callback class whose tag picks the action run on the argument: report an Error to a
 * listener, cancel an HTTP engine, cancel a Job, or forward to TypeReference.a or
 * PolymorphicSerializer.j. Only tag 3 and the fallback branch return a value; the rest return
 * Unit.
 */
package app.ticket

import client.HttpClient
import events.CancelReason
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection
import kotlinx.coroutines.Job
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import response.HttpResponse

class TaggedAction(
    private val tag: Int,
    private val value: Any?,
) : Function1<Any?, Any?> {
    constructor(httpClient: HttpClient, response: HttpResponse) : this(1, httpClient) {
    }

    override fun invoke(p1: Any?): Any? {
        when (tag) {
            0 -> (p1 as CheckInController.Listener).onCheckedIn((value as Error))
            // Cancels only when an argument is passed; a null argument does nothing.
            1 -> if (p1 != null) {
                (value as HttpClient).engine.cancel(CancelReason.Companion.default) }
            2 -> (value as Job).cancel(null)
            3 -> return TypeReference.a(value as TypeReference, p1 as KTypeProjection)
            else -> return PolymorphicSerializer.j(value as PolymorphicSerializer<*>, p1 as ClassSerialDescriptorBuilder)
        }
        return Unit
    }
}
