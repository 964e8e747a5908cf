package app.ui.error

import androidx.fragment.app.Fragment
import app.di.hostOfActivity
import app.di.hostOfFragment
import app.flow.Flow
import app.info.NavigateUpHandler
import app.ticket.MessageProvider
import app.util.handler.ErrorHandledCallback
import de.rendavia.mobility.ticket.ui.common.TicketActivity

/**
 * Helper functions that attach an [ErrorFlowCollector] to an activity or a fragment.
 */
object ErrorDialogs {

    /**
     * Attaches an [ErrorFlowCollector] to the given [TicketActivity].
     * The collector observes the given [Flow].
     */
    @JvmStatic
    fun showTicketErrorDialog(
        activity: TicketActivity,
        flow: Flow,
        messageProvider: MessageProvider,
        requestKey: String,
        onErrorHandled: ErrorHandledCallback
    ) {
        // Wraps the fixed flow in a supplier so both entry points hand the collector the same
        // lambda shape; the activity variant always observes this one instance.
        val errorFlow = { flow }
        // Resolved from the activity's host using the activity as context, so mappers come from
        // the activity scope.
        val errorMapperItemProvider = activity.hostOfActivity.resolve(activity, ItemProvider::class.java)
        ErrorFlowCollector(
            errorFlow = errorFlow,
            fragmentManager = activity.supportFragmentManager,
            messageProvider = messageProvider,
            requestKey = requestKey,
            onErrorHandled = onErrorHandled,
            errorMappers = errorMapperItemProvider
        ).attachToActivity(activity)
    }

    /**
     * Attaches an [ErrorFlowCollector] to the given [Fragment].
     * The [ItemProvider] is resolved from the host of the fragment.
     */
    @JvmStatic
    @JvmOverloads
    fun showFragmentErrorDialog(
        fragment: Fragment,
        flow: () -> Flow,
        navigateUp: NavigateUpHandler = NavigateUpHandler { }
    ) {
        // requireContext() throws if the fragment is not attached, so this must run after
        // attachment.
        val itemProvider = fragment.hostOfFragment.resolve(fragment.requireContext(), ItemProvider::class.java)
        // Uses the child fragment manager so dialogs belong to the fragment and are removed with
        // it.
        ErrorFlowCollector(
            errorFlow = flow,
            fragmentManager = fragment.childFragmentManager,
            messageProvider = MessageProvider { fragment.requireContext() },
            requestKey = "de.rendavia.mobility.core.ui.ERROR_HANDLING",
            onErrorHandled = navigateUp,
            errorMappers = itemProvider
        ).attachToFragment(fragment)
    }
}
