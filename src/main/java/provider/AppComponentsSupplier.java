/*
 * Dagger factory that hands out a fresh AppComponents on every get() call, and is itself reached
 * through one lazily created shared instance.
 */
package provider;

import components.AppComponents;

import dagger.internal.Factory;

public final class AppComponentsSupplier implements Factory {
    private static final class InstanceHolder {
        private static final AppComponentsSupplier instance = new AppComponentsSupplier();
    }

    public static AppComponentsSupplier getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public final Object get() {
        return new AppComponents();
    }
}
