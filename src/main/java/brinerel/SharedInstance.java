/*
 * Process-wide singleton built lazily: the nested holder class, and with it the instance, is
 * initialised on the first getInstance call, and JVM class loading makes that thread-safe.
 */
package brinerel;

public final class SharedInstance {

    private static final class InstanceHolder {
        private static final SharedInstance instance = new SharedInstance();

        private InstanceHolder() {
        }

        static SharedInstance getInstance() {
            return instance;
        }
    }

    public static SharedInstance getInstance() {
        return InstanceHolder.getInstance();
    }
}
