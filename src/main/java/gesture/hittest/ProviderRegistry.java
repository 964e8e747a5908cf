package gesture.hittest;

import kotlin.jvm.functions.Function1;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Maps a requested type to a function that creates an instance of it from a {@link Context}.
 */
public final class ProviderRegistry implements ServiceProvider {
    public static final ProviderRegistry INSTANCE = new ProviderRegistry();

    private static final LinkedHashMap providers = new LinkedHashMap<>();

    @Override
    public final <T> T getProvider(Context context, Class<T> cls) {
        // The lookup is by exact Class key. A type without a provider throws instead of returning
        // null.
        Function1 provider = (Function1) providers.get(cls);
        if (provider != null) {
            return (T) provider.invoke(context);
        }
        throw new IllegalStateException(("No provider for " + cls).toString());
    }
}
