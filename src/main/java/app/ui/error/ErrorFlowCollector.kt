/*
 * Collects a stream of error results while a screen is started and turns each throwable into UI.
 * Each throwable is shown as an error dialog or as a navigation. The register overloads first
 * subscribe resultHandler to fragment results under requestKey and then start collection. In
 * handleThrowable, each throwable is logged and passed to the errorHandlers in order. If no
 * handler answers, a plain dialog event is used. Dialogs are shown through fragmentManager. The
 * answer they post under requestKey reaches resultHandler only if fragmentManager is one of the
 * managers registered here.
 */
package app.ui.error

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.util.callback.UiEvent
import de.rendavia.mobility.ticket.ui.common.TicketActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import resource.DataResult

internal class ErrorFlowCollector(
    private val errorFlowProvider: () -> Flow<DataResult<Throwable>>,
    private val fragmentManager: FragmentManager,
    private val navigatorProvider: () -> M1.k_2,
    private val requestKey: String,
    private val resultHandler: (Bundle) -> Unit,
    private val handlingComponent: ErrorFactory
) {
    companion object {
        private val ERROR_DIALOG_TAG: String = ErrorFlowCollector::class.java.getName() + ".ERROR_DIALOG"
    }

    fun register(fragment: Fragment) {
        val childFragmentManager = fragment.childFragmentManager
        // Catches results posted to this fragment's own child manager, and keeps the listener
        // while the fragment's lifecycle lasts.
        childFragmentManager.setFragmentResultListener(requestKey, fragment, ResultListenerAdapter(resultHandler))
        // The parent fragment manager is only reliably available once the fragment is started.
        fragment.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // This runs on every start. Setting a listener again for the same key replaces the
                // earlier one on the parent manager, so listeners do not pile up.
                if (event == Lifecycle.Event.ON_START) {
                    val parentFragmentManager = fragment.parentFragmentManager
                    parentFragmentManager.setFragmentResultListener(
                        requestKey,
                        fragment,
                        ResultListenerAdapter(resultHandler)
                    )
                }
            }
        })
        // Each new view lifecycle owner starts its own collection, tied to that view's lifecycle
        // rather than the fragment's.
        fragment.viewLifecycleOwnerLiveData.observe(fragment, Observer(LifecycleScopeLauncher(this)))
    }

    fun register(activity: TicketActivity) {
        val supportFragmentManager = activity.supportFragmentManager
        supportFragmentManager.setFragmentResultListener(requestKey, activity, ResultListenerAdapter(resultHandler))
        // For an activity, results arrive on its support manager, and collection follows the
        // activity's lifecycle.
        startInLifecycleScope(activity)
    }

    fun startInLifecycleScope(owner: LifecycleOwner) {
        owner.lifecycleScope.launch {
            // Collection is cancelled whenever the owner drops below STARTED. On each restart,
            // errorFlowProvider is called again for a new flow.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                errorFlowProvider().collect { result ->
                    if (result.hasValue) {
                        handleThrowable(result.value)
                    }
                }
            }
        }
    }

    private suspend fun handleThrowable(throwable: Throwable) {
        // Sets the log tag on every registered tree before logging the throwable.
        val logger = Ze.a_2.a
        for (tree in Ze.a_2.a()) {
            tree.b().set("ErrorFlowCollector")
        }
        logger.c(throwable)

        // The first handler that returns a result wins.
        var handleResult: UiEvent? = null
        for (handler in handlingComponent.errorHandlers) {
            handleResult = handler.handle(throwable)
            if (handleResult != null) {
                break
            }
        }
        // The fallback dialog has no title. Its message is the throwable's toString, for example
        // the exception class name followed by its message.
        val event = handleResult ?: UiEvent.DialogError(null, throwable.toString(), throwable)

        when (event) {
            is UiEvent.DialogError -> {
                val transaction = fragmentManager.beginTransaction()
                // Removing the earlier dialog in the same transaction keeps at most one error
                // dialog under this tag.
                val previousDialog = fragmentManager.findFragmentByTag(ERROR_DIALOG_TAG)
                if (previousDialog != null) {
                    transaction.remove(previousDialog)
                }
                val dialog = ErrorDialogFragment()
                val bundle = Bundle()
                bundle.putString("de.rendavia.mobility.core.ui.REQUEST_KEY", requestKey)
                bundle.putParcelable(ErrorDialogFragment.getHandleResultKey(), event)
                dialog.arguments = bundle
                K1.b_2.c(dialog.show(transaction, ERROR_DIALOG_TAG))
            }
            is UiEvent.Navigate -> {
                val bundle = Bundle()
                bundle.putString("de.rendavia.mobility.core.ui.REQUEST_KEY", requestKey)
                // Only the request key goes into the bundle. The event itself is not passed to the
                // navigator.
                navigatorProvider().B(0, bundle, null)
            }
        }
    }
}
