/*
 * Extension properties that turn a metric reference, a serializer, an error handler and a product
 * list into function values, each capturing its receiver for later calls.
 */
package app.ticket

import app.device.Converters
import app.handler.ErrorHandler
import de.rendavia.mticket.model.product.g_2
import de.rendavia.mticket.model.ticket.d_2
import kotlin.jvm.internal.Ref
import kotlinx.serialization.KSerializer

/**
 * The lambda reads element at each call, not when the property is read, so later assignments to
 * the ref are seen.
 */
val Ref.ObjectRef<Metric>.checkInFinishedAdapter: (CheckInController.Listener) -> Unit get() = { listener -> listener.onCheckInFinished(element) }

/**
 * Converters.instance() is looked up again on every call.
 */
val KSerializer<*>.serializerAdapter: (Any?) -> Any? get() = { value: Any? -> Converters.instance().convert(this, value) }

val ErrorHandler.errorAdapter: (Throwable) -> Any? get() = { error: Throwable -> handleError(error) }

// True when no product of the list matches the ticket meta
val ArrayList<g_2>.ticketMetaFilter: (d_2) -> Boolean get() = { baseTicketMeta: d_2 -> !map { it.a() }.contains(baseTicketMeta.a()) }
