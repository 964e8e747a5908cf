/*
 * Dagger factory that returns a new ErrorStatusMapper on each get() call.
 */
package service;

import app.ticket.injection.ErrorStatusMapper;

import dagger.internal.Factory;

public final class ServiceSupplier implements Factory {
    /**
     * The JVM initializes this nested holder class only on first access, so the shared instance is
     * created lazily and only once, without explicit locking.
     */
    private static final class InstanceHolder {
        private static final ServiceSupplier instance = new ServiceSupplier();

        static ServiceSupplier getInstance() {
            return instance;
        }
    }

    public static ServiceSupplier getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public final Object get() {
        return new ErrorStatusMapper();
    }
}
