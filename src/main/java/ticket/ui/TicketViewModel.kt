/*
 * Turns the ticket fetched for the saved source and ticket keys into a UI model flow. Native
 * ticket data is routed to one presenter, and web content is routed to the other. Errors go to a
 * separate state flow, and the ticket flow does not emit them. This covers a resource error, a
 * missing result and an exception in the pipeline. Actions reuse the same ticket id.
 */
package ticket.ui

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.load.TicketPresenter
import app.ticket.web.WebTicketPresenter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.plus
import java.util.NoSuchElementException
import kotlin.coroutines.CoroutineContext
import resource.DataResult
import resource.Resource
import ticket.element.AssetLoader
import ticket.element.TicketContent
import ticket.element.TicketData
import ticket.element.UrlFetcher

class TicketViewModel(
    private val ticketActionUseCase: AssetLoader,
    getTicketUseCase: UrlFetcher,
    private val nativeTicketPresenter: TicketPresenter,
    private val webTicketPresenter: WebTicketPresenter,
    handle: SavedStateHandle,
    computeContext: CoroutineContext,
) : ViewModel() {

    private val _state = MutableStateFlow<DataResult<Throwable?>>(DataResult())
    val state: Flow<DataResult<Throwable?>> = _state

    /**
     * A missing key falls back to an empty id, and that id is passed unchanged to both fetching
     * and actions.
     */
    private val ticketId = handle.get<String>("ticketId") ?: ""

    /**
     * Upstream stops as soon as the last collector leaves. The cached UI model resets to null five
     * seconds after that.
     */
    val ticket: StateFlow<TicketUi?> = getTicketUseCase(
        source = handle.get<String>("sourceKey") ?: "",
        ticketId = ticketId
    ).transformLatest { resource ->
        when {
            // Loading emits nothing, so the ticket flow keeps its previous value, which is null at
            // first.
            resource is Resource.Loading -> {
                // loading
            }

            // The error is checked before the data, so a resource that carries both is reported as
            // a failure.
            resource.throwable != null -> {
                _state.emit(DataResult(throwable = resource.throwable))
            }

            resource.data == null -> {
                _state.emit(DataResult(NoSuchElementException()))
            }

            // transformLatest cancels the earlier presenter's observation when a new resource
            // arrives, so only the newest ticket is rendered.
            resource.data is TicketData -> {
                emitAll(nativeTicketPresenter.observeTicket(resource.data))
            }

            resource.data is TicketContent -> {
                emitAll(webTicketPresenter.observeTicket(resource.data))
            }
        }
    }.catch { throwable ->
        _state.value = DataResult(throwable = throwable)
    }.stateIn(
        scope = viewModelScope + computeContext,
        started = SharingStarted.WhileSubscribed(stopTimeoutMillis = 0L, replayExpirationMillis = 5_000L),
        initialValue = null
    )

    suspend fun performAction(context: Context, assetUrl: String) {
        ticketActionUseCase(context, ticketId, assetUrl)
    }
}
