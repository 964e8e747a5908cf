/*
 * Contract for building a ViewModel of type T from a SavedStateHandle.
 */
package viewmodel;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public interface SavedStateFactory<T extends ViewModel> {
    T create(SavedStateHandle handle);
}
