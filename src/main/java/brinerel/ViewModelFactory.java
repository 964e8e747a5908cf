/*
 * ViewModel factory that ignores the requested class and returns whatever the supplier gives. The
 * result is cast unchecked to the caller's type, so a mismatched class fails only where the result
 * is used.
 */
package brinerel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    final ViewModelSupplier supplier;

    ViewModelFactory(ViewModelSupplier viewModelSupplier) {
        this.supplier = viewModelSupplier;
    }

    @Override // androidx.lifecycle.ViewModelProvider.Factory
    public final <T extends ViewModel> T create(Class<T> cls) {
        return (T) this.supplier.get();
    }
}
