/*
 * Lets a ViewModel be built from a SavedStateHandle, and
 * MobileShopViewModelSavedStateHandleFactory prefers these factories over plain providers.
 */
package de.rendavia.mticket.viewmodels

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

interface SavedStateViewModelFactory<T : ViewModel> {
    fun create(handle: SavedStateHandle): T
}
