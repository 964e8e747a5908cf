/*
 * Launches a block that receives a ScopeMarker subtype and yields a FavoriteEntity.
 */
package coroutine.cancel;

import app.core.Unit;

import app.function.Function1;

public interface ScopeLauncher<T extends ScopeMarker> {
   FavoriteEntity launch(Function1<? super T, Unit> block);
}
