package de.rendavia.mobility.core.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.core.getComponentGetter
import de.rendavia.mobility.core.utils.Event
import kotlinx.coroutines.flow.Flow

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
    val component = getComponentGetter().getComponent(requireContext(), ExceptionHandlingUiComponent::class.java)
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
    val component = getComponentGetter().getComponent(this, ExceptionHandlingUiComponent::class.java)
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
