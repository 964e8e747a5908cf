package de.rendavia.mobility.core.ui

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController

import de.rendavia.mobility.core.exceptionhandling.HandleResult
import de.rendavia.mobility.core.utils.Event

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import timber.log.Timber
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.core.componentGetter

/**
 * Utility class to collect errors of the current SO from flow regardless the component (Fragment, Activity etc).
 * It will collect errors while the SO is STARTED and call [ExceptionHandlingUiComponent] in order to handle the errors.
 */
class ErrorFlowCollector(
    private val flow: () -> Flow<Event<Throwable>>,
    private val childFragmentManager: FragmentManager,
    private val navControllerProvider: () -> NavController,
    private val requestKey: String,
    private val onErrorHandled: (Bundle) -> Unit = {},
    private val handlingComponent: ExceptionHandlingUiComponent,
) {
    /**
     * Starts to collect the error flow in [FragmentActivity]
     */
    fun start(activity: FragmentActivity) {
        registerResultListener(
            lifecycleOwner = activity,
            fragmentManager = activity.supportFragmentManager,
            requestKey = requestKey,
            onErrorHandled = onErrorHandled
        )
        startInLifecycleScope(activity)
    }

    /**
     * Starts to collect the error flow in [Fragment]
     */
    fun start(fragment: Fragment) {
        registerResultListener(
            lifecycleOwner = fragment,
            fragmentManager = fragment.childFragmentManager,
            requestKey = requestKey,
            onErrorHandled = onErrorHandled
        )

        // we additionally need to listen to results on the parent
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                // Registered on every ON_START because the parent manager is only reachable while
                // attached. A new listener for the same key replaces the previous one.
                registerResultListener(
                    lifecycleOwner = fragment,
                    fragmentManager = fragment.parentFragmentManager,
                    requestKey = requestKey,
                    onErrorHandled = onErrorHandled
                )
            }
        })

        // when viewLifecycleOwner is created we need to create own one for collecting errors
        fragment.viewLifecycleOwnerLiveData.observe(fragment) { lifecycleOwner ->
            startInLifecycleScope(lifecycleOwner)
        }
    }

    private fun startInLifecycleScope(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collection is restarted each time the owner reaches STARTED and cancelled when
                // it stops, so errors are only handled while the UI is visible.
                flow().collect { event ->
                    if (event.getOnce()) {
                        handleThrowable(event.takeValue()!!)
                    }
                }
            }
        }
    }

    private fun registerResultListener(
        lifecycleOwner: LifecycleOwner,
        fragmentManager: FragmentManager,
        requestKey: String,
        onErrorHandled: (Bundle) -> Unit
    ) = fragmentManager.setFragmentResultListener(requestKey, lifecycleOwner) { _, bundle ->
        onErrorHandled(bundle)
    }

    /**
     * It tries to use [HandleResult] provided by [ExceptionHandlingUiComponent] in order to process the error.
     * If nothing is handled it will show the error as [ErrorDialogFragment].
     */
    private suspend fun handleThrowable(throwable: Throwable) {
        Timber.tag("ErrorFlowCollector").w(throwable)
        // The first handler returning a non-null result wins, so the order of the handlers decides
        // priority. If none handles the error, a dialog with the throwable's text is used.
        val handleResult = handlingComponent.orderedExceptionHandlers.firstNotNullOfOrNull { handler ->
            handler.handle(throwable)
        } ?: HandleResult.DialogError(message = throwable.toString(), throwable = throwable)

        when (handleResult) {
            is HandleResult.DialogError -> {
                val transaction = childFragmentManager.beginTransaction()
                // Any dialog already shown under the same tag is removed in the same transaction,
                // so at most one error dialog exists at a time.
                childFragmentManager.findFragmentByTag(TAG_ERROR_DIALOG)?.let(transaction::remove)
                val errorDialog = ErrorDialogFragment().apply {
                    arguments = Bundle().apply {
                        // The request key is passed along so the dialog can deliver its result to
                        // the listener registered for this key.
                        putString("de.rendavia.mobility.core.ui.REQUEST_KEY", requestKey)
                        putParcelable(ErrorDialogFragment.EXTRA_HANDLE_RESULT, handleResult)
                    }
                }
                errorDialog.show(transaction, TAG_ERROR_DIALOG)
            }

            is HandleResult.Navigation -> {
                // A copy is modified so the request key is not written into the handler's own args
                // bundle.
                val safeArgs = handleResult.args.safeCopy().apply {
                    putString("de.rendavia.mobility.core.ui.REQUEST_KEY", requestKey)
                }
                navControllerProvider().navigate(handleResult.navId, safeArgs)
            }
        }
    }

    companion object {
        /**
         * Prefixed with the class name so the tag does not clash with other fragments' tags.
         */
        private val TAG_ERROR_DIALOG = "${ErrorFlowCollector::class.java.name}.ERROR_DIALOG"
    }
}

/**
 * Shared default key, so several collectors in one fragment manager without their own key receive
 * each other's results.
 */
private const val DEFAULT_REQUEST_KEY = "de.rendavia.mobility.core.ui.ERROR_HANDLING"
const val KEY_RECOVER_ACTION = "de.rendavia.mobility.core.ui.RECOVER_ACTION"

/**
 * Returns null when the bundle holds no recover action under KEY_RECOVER_ACTION.
 */
fun Bundle.getErrorRecoverAction(): RecoverAction? =
    getSerializable(KEY_RECOVER_ACTION) as RecoverAction?

/**
 * @param requestKey The request key for every error flow
 * @param onErrorHandled Get notified when an error is handled by looking at the resultBundle
 *                       and determine which error was handled
 */
fun Fragment.errorFlowCollector(
    flow: Flow<Event<Throwable>>,
    requestKey: String = DEFAULT_REQUEST_KEY,
    onErrorHandled: (resultBundle: Bundle) -> Unit = {},
): Unit = errorFlowCollector(
    flow = { flow },
    requestKey = requestKey,
    onErrorHandled = onErrorHandled,
)

/**
 * @param requestKey The request key for every error flow
 * @param onErrorHandled Get notified when an error is handled by looking at the resultBundle
 *                       and determine which error was handled
 */
fun Fragment.errorFlowCollector(
    flow: () -> Flow<Event<Throwable>>,
    requestKey: String = DEFAULT_REQUEST_KEY,
    onErrorHandled: (resultBundle: Bundle) -> Unit = {},
) {
    // The component is resolved from the fragment's context, so this must be called while the
    // fragment is attached; requireContext() throws otherwise.
    val component = componentGetter.getComponent(requireContext(), ExceptionHandlingUiComponent::class.java)
    // The collector is started against this fragment as the lifecycle owner, and dialogs are shown
    // in the child fragment manager.
    ErrorFlowCollector(
        flow,
        childFragmentManager,
        { findNavController() },
        requestKey,
        onErrorHandled,
        component,
    ).start(this)
}

/**
 * @param flow shared/state flow that gets notified when exceptions are happening within your
 *                data layer/ repository
 * @param navController Resolve the NavController the nav action should be executed in
 * @param requestKey Error dialogs will send a result/ onCancel action when cancelled by the
 *                   user and the dialog should be dismissed.
 *                   Use the same requestKey in a result listener on the fragment manager
 *                   to properly handle the flow.
 * @param onErrorHandled Get notified when an error is handled by looking at the resultBundle
 *                       and determine which error was handled
 */
fun FragmentActivity.errorFlowCollector(
    flow: Flow<Event<Throwable>>,
    navController: () -> NavController,
    requestKey: String,
    onErrorHandled: (resultBundle: Bundle) -> Unit = {},
): Unit = errorFlowCollector(
    flow = { flow },
    navController = navController,
    requestKey = requestKey,
    onErrorHandled = onErrorHandled,
)

/**
 * @param navController Resolve the NavController the nav action should be executed in
 * @param requestKey Error dialogs will send a result/ onCancel action when cancelled by the
 *                   user and the dialog should be dismissed.
 *                   Use the same requestKey in a result listener on the fragment manager
 *                   to properly handle the flow.
 * @param onErrorHandled Get notified when an error is handled by looking at the resultBundle
 *                       and determine which error was handled
 */
fun FragmentActivity.errorFlowCollector(
    flow: () -> Flow<Event<Throwable>>,
    navController: () -> NavController,
    requestKey: String,
    onErrorHandled: (resultBundle: Bundle) -> Unit = {},
) {
    // The activity itself serves as the context for resolving the component.
    val component = componentGetter.getComponent(this, ExceptionHandlingUiComponent::class.java)
    // Dialogs go into the support fragment manager; listen there with the same requestKey to
    // receive results.
    ErrorFlowCollector(
        flow,
        supportFragmentManager,
        navController,
        requestKey,
        onErrorHandled,
        component,
    ).start(this)
}

/**
 * Always returns a new bundle: a copy of the receiver, or an empty one for null, so callers can
 * modify it without touching the source.
 */
internal fun Bundle?.safeCopy(): Bundle = if (this != null) Bundle(this) else Bundle()
