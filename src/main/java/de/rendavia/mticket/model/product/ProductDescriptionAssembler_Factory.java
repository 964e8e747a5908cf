/*
 * Builds ProductDescriptionAssembler objects for Dagger. Each get call asks the Context provider
 * for a context and passes it to newInstance, so every call yields a new assembler rather than a
 * shared one.
 */
package de.rendavia.mticket.model.product;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductDescriptionAssembler_Factory
    implements Factory<ProductDescriptionAssembler> {

  /**
   * Queried once per get call, not at construction time.
   */
  private final Provider<Context> contextProvider;

  public ProductDescriptionAssembler_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProductDescriptionAssembler get() {
    return newInstance(contextProvider.get());
  }

  public static ProductDescriptionAssembler_Factory create(
      Provider<Context> contextProvider) {
    return new ProductDescriptionAssembler_Factory(contextProvider);
  }

  public static ProductDescriptionAssembler newInstance(Context context) {
    return new ProductDescriptionAssembler(context);
  }
}
