/*
 * Empty, instantiable base class that bounds the type parameter of ScopeLauncher.
 */
package coroutine.cancel;

public class ScopeMarker {
}
