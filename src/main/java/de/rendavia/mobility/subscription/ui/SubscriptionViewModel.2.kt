package de.rendavia.mobility.subscription.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController

import de.rendavia.mobility.core.ui.ViewModelFactory

fun Fragment.subscriptionViewModel(
    factoryProvider: () -> ViewModelFactory.Factory
): Lazy<SubscriptionViewModel> {
    val navGraphId = R.id.eos_mob_subscription__nav_subscription_graph
    // The view model is scoped to the subscription nav graph's back stack entry
    val backStackEntry by lazy { findNavController().getBackStackEntry(navGraphId) }

    // Store and creation extras are read lazily, so the graph's back stack entry is only looked up
    // on first access, once navigation has placed it.
    return createViewModelLazy(
        SubscriptionViewModel::class,
        { backStackEntry.viewModelStore },
        { backStackEntry.defaultViewModelCreationExtras },
        {
            // The factory resolves the entry again on creation; a missing graph entry throws here.
            val backStackEntry = findNavController().getBackStackEntry(navGraphId)
            factoryProvider().create(backStackEntry)
        }
    )
}
