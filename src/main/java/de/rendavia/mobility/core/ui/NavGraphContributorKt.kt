/*
 * Helpers for composing graph contributors and for leaving a fragment by popping navigation back
 * stacks, with a fallback when nothing can be popped.
 */
@file:JvmName("NavGraphContributorKt")

package de.rendavia.mobility.core.ui

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.findNavController

/** Returns a contributor that applies this contributor first and then [block]. */
fun NavGraphContributor.with(block: NavGraphBuilder.() -> Unit): NavGraphContributor {
    // The receiver contributor runs before block, so block can refer to or extend its
    // destinations.
    return object : NavGraphContributor {
        override fun NavGraphBuilder.contribute() {
            this@with.contributeTo(this)
            block(this)
        }
    }
}

fun Fragment.popBackStackOrFinishActivity(resultCode: Int = Activity.RESULT_CANCELED) {
    // popBackStack returns false when nothing can be popped; only then is the activity given
    // resultCode and finished.
    if (!this.findNavController().popBackStack()) {
        requireActivity().setResult(resultCode)
        requireActivity().finish()
    }
}

fun Fragment.popBackStackNavControllerOrFragmentManager() {
    if (!this.findNavController().popBackStack()) {
        requireActivity().supportFragmentManager.popBackStack()
    }
}
