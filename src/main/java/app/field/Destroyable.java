/*
 * Declares one no-argument destroy method for implementers to provide.
 */
package app.field;

public interface Destroyable {

    void destroy();
}
