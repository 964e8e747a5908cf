/*
 * Gives fragments a lazy view model that is looked up in an owner's store with empty creation
 * extras.
 */
package de.rendavia.mobility.core.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * ownerProducer defaults to the fragment itself and is only called through the store lambda when
 * the lazy value is first read.
 */
public inline fun <reified VM : ViewModel> Fragment.existingViewModel(
    noinline ownerProducer: () -> ViewModelStoreOwner = { this },
): Lazy<VM> {
    return createViewModelLazy(
        VM::class,
        { ownerProducer().viewModelStore },
        emptyCreationExtrasProducer,
        DummyFactory,
    )
}

/**
 * PublishedApi lets the public inline function reference this internal value.
 */
@PublishedApi
internal val emptyCreationExtrasProducer: () -> CreationExtras = { CreationExtras.Empty }
