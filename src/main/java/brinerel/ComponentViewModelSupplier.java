/*
 * Returns a new BrineRelViewModel on every get call, and createFactory wraps this supplier in a
 * ContextProvider. The held instance is only touched by getClass, which throws if it is null.
 */
package brinerel;

import provider.ContextProvider;

public final class ComponentViewModelSupplier implements ViewModelSupplier {
    private final SharedInstance component;

    ComponentViewModelSupplier(SharedInstance sharedInstance) {
        this.component = sharedInstance;
    }

    public static ContextProvider createFactory(SharedInstance sharedInstance) {
        return ContextProvider.create(new ComponentViewModelSupplier(sharedInstance));
    }

    @Override // brinerel.ViewModelSupplier
    public final BrineRelViewModel get() {
        this.component.getClass();
        return new BrineRelViewModel();
    }
}
