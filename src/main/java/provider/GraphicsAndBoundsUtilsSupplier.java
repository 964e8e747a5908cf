/*
 * Dagger factory whose get() builds a new GraphicsAndBoundsUtils on each call; the factory itself
 * is a single instance, created when getInstance() first loads the holder class.
 */
package provider;

import app.keystore.GraphicsAndBoundsUtils;

import dagger.internal.Factory;

public final class GraphicsAndBoundsUtilsSupplier implements Factory {
    private static final class InstanceHolder {
        private static final GraphicsAndBoundsUtilsSupplier instance = new GraphicsAndBoundsUtilsSupplier();
    }

    public static GraphicsAndBoundsUtilsSupplier getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public final Object get() {
        return new GraphicsAndBoundsUtils();
    }
}
