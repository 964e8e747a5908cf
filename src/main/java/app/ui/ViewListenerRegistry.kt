/*
 * Attaches listeners to views through a ViewListenerState kept in each view's tag under a fixed
 * id. The state is created on first use. Registering adds to that state, and the clear methods
 * clear the state of each view given by U_2.a or S_2.a.
 */
package app.ui

import android.annotation.SuppressLint
import android.view.View
import androidx.compose.ui.platform.X0_2
import androidx.compose.ui.platform.a_2
import androidx.core.view.S_2
import androidx.core.view.U_2
import androidx.recyclerview.widget.RecyclerView

object ViewListenerRegistry {

    @SuppressLint("ExecutorRegistration")
    fun registerViewListener(view: View, listener: X0_2) {
        getOrCreateState(view).addListener(listener)
    }

    @SuppressLint("ExecutorRegistration")
    fun registerComposeListener(view: a_2, listener: X0_2) {
        getOrCreateState(view).addComposeListener(listener)
    }

    fun clearViewTreeListeners(view: View) {
        U_2.a(view).forEach { child ->
            getOrCreateState(child).clear()
        }
    }

    fun clearRecyclerListeners(view: RecyclerView) {
        S_2.a(view).forEach { child ->
            getOrCreateState(child).clear()
        }
    }

    private fun getOrCreateState(view: View): ViewListenerState {
        // A view with no tag gets a new state stored back, so even clearing leaves a state
        // attached. A tag of another type makes the cast throw ClassCastException.
        return view.getTag(R.id.ticketing_listener_state) as ViewListenerState? ?: ViewListenerState().also {
            view.setTag(R.id.ticketing_listener_state, it)
        }
    }
}
