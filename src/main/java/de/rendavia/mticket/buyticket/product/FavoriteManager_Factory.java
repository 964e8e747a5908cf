/*
 * Builds FavoriteManager instances from a Context given at call time together with a wrapper taken
 * from the injected provider. It implements no factory interface itself;
 * FavoriteManager_Factory_Impl exposes its get(Context) as FavoriteManager.Factory.create.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Context;

import de.rendavia.mticket.buyticket.favorite.FavoriteRepositoryWrapper;

import javax.inject.Provider;

public final class FavoriteManager_Factory {
    private final Provider<FavoriteRepositoryWrapper> wrapperProvider;

    public FavoriteManager_Factory(Provider<FavoriteRepositoryWrapper> wrapperProvider) {
        this.wrapperProvider = wrapperProvider;
    }

    public FavoriteManager get(Context context) {
        // The provider is queried on every call, and each call constructs a new FavoriteManager.
        return newInstance(context, this.wrapperProvider.get());
    }

    public static FavoriteManager_Factory create(Provider<FavoriteRepositoryWrapper> wrapperProvider) {
        return new FavoriteManager_Factory(wrapperProvider);
    }

    public static FavoriteManager newInstance(Context context, FavoriteRepositoryWrapper wrapper) {
        return new FavoriteManager(context, wrapper);
    }
}
