package app.info

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment

/**
 * Used as the error dialog's dismiss action.
 */
class NavigateUpHandler(private val fragment: InfoFragment) : (Bundle) -> Unit {
    override fun invoke(bundle: Bundle) {
        // Fall back to the activity's back handling when there is nothing to navigate up to.
        if (!NavHostFragment.findNavController(fragment).navigateUp()) {
            fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }
}
