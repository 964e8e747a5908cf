package de.rendavia.mobility.core.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * This factory is used in cases where a ViewModel shouldn't really be
 * constructed directly via the ViewModelProviders; it always fails because
 * the ViewModel must have been instantiated first.
 *
 * It can also be passed wherever a provider of a factory is expected.
 */
@PublishedApi
internal object DummyFactory : ViewModelProvider.Factory, () -> ViewModelProvider.Factory {
    /**
     * Always throws IllegalStateException, so a provider only succeeds when the ViewModel is
     * already in its store.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        error("ViewModel ${modelClass.canonicalName} must be instantiated first.")
    }

    /**
     * Returning itself lets this object stand in where a factory supplier lambda is expected.
     */
    override fun invoke(): ViewModelProvider.Factory = this
}
