/*
 * Holds an id and a package name, set once at construction; the no-argument constructor leaves
 * both null.
 */
package app.payment2;

public class AppIdentity {
    private final String id;
    private final String packageName;

    public AppIdentity() {
        this(null, null);
    }

    public AppIdentity(String id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    public final String getId() {
        return this.id;
    }
}
