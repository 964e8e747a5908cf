package viewmodel;

import androidx.lifecycle.S_2;
import androidx.lifecycle.d0_2;

/**
 * Builds a view model of type T from a saved-state handle.
 */
public interface SavedStateFactory<T extends d0_2> {
    T create(S_2 handle);
}
