/*
 * Lazily builds one value chosen by type when invoked: a message about too few bytes, a ticket
 * class label, a fragment's view model factory provider, the result of a TicketActivity action, or
 * a FileContentLoader.
 */
package app.messages

import ac.c_2
import app.files.FileContentLoader
import app.subscription.StringCallback
import de.rendavia.mobility.ticket.ui.common.TicketActivity
import de.rendavia.mticket.peer.ticket.TicketProductsMapper
import tconnect2.TConnectClientListFragment

internal class ErrorMessageSupplier(
    private val type: Int,
    private val data: Any?
):() -> Any?{
    override fun invoke():Any?{
        when(this.type){
            0 -> {
                // Each branch casts data to the type it expects, so a type paired with data of
                // another class throws ClassCastException.
                data as ByteArray
                return "Insufficient number of bytes. (" +c_2.h(data) + ")"
            }
            1 -> {
                data as TConnectClientListFragment
                return data.viewModelFactoryProvider
            }
            2 -> {
                data as String
                return "for ticketclass: " + data
            }
            3 -> {
                data as TicketActivity
                TicketActivity.handleAction(data)
                return Unit
            }
            else ->{
                // Every type other than 0 to 3 lands here, so data must then be a
                // TicketProductsMapper.
                data as TicketProductsMapper
                return FileContentLoader(StringCallback(1,data));
            }
        }
    }
}
