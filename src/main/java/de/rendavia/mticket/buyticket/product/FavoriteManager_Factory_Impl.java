/*
 * Adapts FavoriteManager_Factory to the FavoriteManager.Factory interface, forwarding each
 * create(Context) to the delegate's get so callers can request a manager for a given Context.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Context;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class FavoriteManager_Factory_Impl implements FavoriteManager.Factory {
    private final FavoriteManager_Factory delegateFactory;

    FavoriteManager_Factory_Impl(FavoriteManager_Factory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    @Override // de.rendavia.mticket.buyticket.product.FavoriteManager.Factory
    public FavoriteManager create(Context context) {
        return this.delegateFactory.get(context);
    }

    public static Provider<FavoriteManager.Factory> create(FavoriteManager_Factory delegateFactory) {
        // InstanceFactory wraps a single adapter, so every get() of the returned provider hands
        // out that same object.
        return InstanceFactory.create(new FavoriteManager_Factory_Impl(delegateFactory));
    }
}
