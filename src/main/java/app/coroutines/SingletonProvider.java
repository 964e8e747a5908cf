/*
 * Supplies the Default coroutine dispatcher, passing it through Dagger's not-null check before
 * returning it. The provider itself is a singleton kept in a nested holder class, so it is created
 * on the first getInstance call.
 */
package app.coroutines;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class SingletonProvider implements Provider {

  public static SingletonProvider getInstance() {
    return InstanceHolder.getInstance();
  }

  private static final class InstanceHolder {
    private static final SingletonProvider instance = new SingletonProvider();

    static SingletonProvider getInstance() {
      return instance;
    }
  }

  @Override
  public final Object get() {
    CoroutineDispatcher dispatcher = Dispatchers.getDefault();
    Preconditions.checkNotNullFromProvides(dispatcher);
    return dispatcher;
  }
}
