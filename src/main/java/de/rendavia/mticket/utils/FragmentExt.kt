/*
 * Returns the controller of the first resumed NavHostFragment in this manager, or null if there is
 * none; other fragment types are skipped.
 */
package de.rendavia.mticket.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

fun FragmentManager.findResumedNavController(): NavController? =
    fragments.firstNotNullOfOrNull { fragment ->
        (fragment as? NavHostFragment).takeIf { fragment.isResumed }
    }?.navController
