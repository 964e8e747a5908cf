/*
 * Routes one-shot navigation events and view clicks through a SafeNavigationHelper, so each must
 * pass the helper's blocked check before its navigation block runs.
 */
@file:JvmName("SafeNavigationHelperKt")

package de.rendavia.mobility.core.ui

import android.view.View
import de.rendavia.mobility.core.utils.Event
import kotlinx.coroutines.flow.Flow

suspend inline fun <T> Flow<Event<out T>>.navigationEventFlowCollector(safeNavigationHelper: SafeNavigationHelper, crossinline navigationBlock: (T) -> Unit) {
    collect { event ->
        if (event.getOnce()) {
            event.takeValue().also { navArgs ->
                safeNavigationHelper.navigateSafely {
                    @Suppress("UNCHECKED_CAST")
                    navigationBlock(navArgs as T)
                }
            }
        }
    }
}

inline fun View.setSafeNavigationOnClickListener(safeNavigationHelper: SafeNavigationHelper, crossinline navigationBlock: () -> Unit) {
    // Every click asks the helper, so repeated clicks before the next resume do nothing.
    setOnClickListener {
        safeNavigationHelper.navigateSafely {
            navigationBlock()
        }
    }
}
