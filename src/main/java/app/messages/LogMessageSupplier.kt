/*
 * Lazily builds a log text or value chosen by type: a found-services line, an error's text, an
 * order result, or for any other type a view model made by a TConnectBrowserFragment's factory
 * provider.
 */
package app.messages

import app.launch.TConnectBrowserFragment
import app.ticket.Error
import app.ticket3.CreateOrderResponse

internal class LogMessageSupplier(
    private val type: Int,
    private val data: Any?
) : () -> Any? {

    override fun invoke():Any?{
        when (this.type){
            0 -> {
                data as Set<*>;
                return "Found Bluetooth-Services: " + data
            }
            1 -> {
                // data may be null, and toString on a null reference then gives the text null.
                data as Error?
                return data.toString();
            }
            2 -> {
                data as CreateOrderResponse
                return "Order Result: " + data;
            }
            else -> {
                data as TConnectBrowserFragment
                // Any type other than 0 to 2 lands here, so data must then be a
                // TConnectBrowserFragment.
                return data.viewModelFactoryProvider.create(data,data.arguments);
            }
        }

    }
}
