/*
 * Creates two values through Lazies.create, from a ProviderFactory and a RentalLambda, at class
 * initialization. Each getter returns the same stored instance on every call.
 */
package telvonia;

import app.provider.ProviderFactory;

import app.lazy.Json;
import app.lazy.Lazies;

public final class LazyProviders {
  private static final Json first = Lazies.create(new ProviderFactory(1));
  private static final Json second = Lazies.create(new RentalLambda(0));

  public static final Json getSecond() {
    return second;
  }

  public static final Json getFirst() {
    return first;
  }
}
