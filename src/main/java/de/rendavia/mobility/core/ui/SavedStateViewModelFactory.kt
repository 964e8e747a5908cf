/*
 * Builds a ViewModel of type T from a SavedStateHandle that the caller supplies.
 */
package de.rendavia.mobility.core.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

interface SavedStateViewModelFactory<T : ViewModel> {
    fun create(savedStateHandle: SavedStateHandle): T
}
