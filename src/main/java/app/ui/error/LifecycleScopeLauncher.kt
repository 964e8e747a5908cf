/*
 * Receives view lifecycle owners from LiveData and starts error collection in the scope of each
 * one.
 */
package app.ui.error

import androidx.lifecycle.LifecycleOwner

internal class LifecycleScopeLauncher(
    private val errorFlowCollector: ErrorFlowCollector
) : (LifecycleOwner?) -> Unit {

    override fun invoke(owner: LifecycleOwner?) {
        val lifecycleOwner = owner!!
        errorFlowCollector.startInLifecycleScope(lifecycleOwner)
    }
}
