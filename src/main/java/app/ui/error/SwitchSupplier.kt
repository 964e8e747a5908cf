/*
 * Returns a different value depending on kind. Kind 0 returns the captured flow as is. Kind 1
 * passes the captured persistence to provide. Any other kind reads the element of a captured
 * Ref.ObjectRef and returns a text built from its c() value, which may be null. If the captured
 * value does not fit the kind, a ClassCastException is thrown.
 */
package app.ui.error

import kotlinx.coroutines.flow.Flow
import kotlin.jvm.internal.Ref
import ticketing.ChildProduct
import ticketing.storage.GuestOrderTicketFilePersistence

// Shared supplier; kind selects what is produced from the captured value.
class SwitchSupplier(
    val kind: Int,
    val captured: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return captured as Flow<*>
            1 -> return GuestOrderTicketFilePersistence.provide(captured as GuestOrderTicketFilePersistence)
            else -> {
                val pair = (captured as Ref.ObjectRef<*>).element as Db.q_2<*, *>?
                return "activechild result=" + (pair?.c() as ChildProduct?)?.toString()
            }
        }
    }
}
