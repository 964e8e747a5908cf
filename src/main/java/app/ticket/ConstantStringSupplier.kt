/*
 * Returns a constant message string for most kinds; for kind 1 it registers six element handlers
 * and returns a new handler table, which the table-reference handler reaches through a shared ref.
 */
package app.ticket

import app.blocks.BlockElement
import app.containers.ContainerElement
import app.handlers.BlockElementHandler
import app.handlers.ContainerElementHandler
import app.handlers.HandlerTable
import app.handlers.HandlerTableHandler
import app.handlers.InlineElementHandler
import app.handlers.TableReference
import app.handlers.TableReferenceHandler
import app.handlers.TextElementHandler
import app.inlines.InlineElement
import app.registry.HandlerRegistry
import app.text.TextElement
import kotlin.jvm.internal.Ref

class ConstantStringSupplier(private val kind: Int) : () -> Any? {
    override fun invoke(): Any =
        when (kind) {
            0 -> "user is not logged in"
            // Every call with kind 1 runs all six registrations again and builds a fresh table.
            1 -> {
                // the table is created last; its reference handler reads it through tableRef
                val tableRef = Ref.ObjectRef<HandlerTable>()
                HandlerRegistry.register(TableReference::class.java, TableReferenceHandler(tableRef))
                HandlerRegistry.register(HandlerTable::class.java, HandlerTableHandler())
                HandlerRegistry.register(BlockElement::class.java, BlockElementHandler())
                HandlerRegistry.register(ContainerElement::class.java, ContainerElementHandler())
                HandlerRegistry.register(InlineElement::class.java, InlineElementHandler())
                HandlerRegistry.register(TextElement::class.java, TextElementHandler())
                // Until this assignment tableRef.element is null, so TableReferenceHandler cannot
                // reach the table during the registrations above.
                tableRef.element = HandlerTable(DispatchingSupplier(1))
                tableRef.element
            }
            else -> "RELATIONSFORORIGDEST returned no results!"
        }
}
