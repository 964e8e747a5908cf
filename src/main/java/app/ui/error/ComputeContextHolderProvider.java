package app.ui.error;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

/**
 * Builds a new {@link ComputeContextHolder} on every get(), around the coroutine context its
 * provider gives at that moment.
 */
public final class ComputeContextHolderProvider implements Provider<ComputeContextHolder> {
    private final Provider<?> computeContextProvider;

    public ComputeContextHolderProvider(Provider<?> computeContextProvider) {
        this.computeContextProvider = computeContextProvider;
    }

    @Override
    public ComputeContextHolder get() {
        // The cast is checked only here, at get(). A provider that yields anything other than a
        // CoroutineContext throws ClassCastException.
        return new ComputeContextHolder((CoroutineContext) computeContextProvider.get());
    }
}
