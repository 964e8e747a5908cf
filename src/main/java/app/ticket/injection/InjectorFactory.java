/*
 * Dagger factory shared as one instance, held in a class loaded on the first create call. get
 * builds a new InjectorHolder on every call.
 */
package app.ticket.injection;

public final class InjectorFactory implements dagger.internal.Factory {

    public static InjectorFactory create() {
        return InjectorFactory.InstanceHolder.INSTANCE;
    }

    @Override
    public Object get() {
        return new InjectorHolder();
    }

    private static final class InstanceHolder {

        private static final InjectorFactory INSTANCE = new InjectorFactory();
    }
}
