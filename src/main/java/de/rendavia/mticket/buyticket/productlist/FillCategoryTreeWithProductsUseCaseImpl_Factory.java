/*
 * Supplies FillCategoryTreeWithProductsUseCaseImpl objects from a category repository, a product
 * repository and network time utilities, each held as a provider. The static create stores the
 * providers in a new factory. get resolves each provider once per call, and newInstance passes the
 * three values to the use case constructor in that order.
 */
package de.rendavia.mticket.buyticket.productlist;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.category.CategoryRepository;
import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.common.NetworkTimeUtils;

import javax.inject.Provider;

public final class FillCategoryTreeWithProductsUseCaseImpl_Factory implements Factory<FillCategoryTreeWithProductsUseCaseImpl> {
  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<NetworkTimeUtils> networkTimeUtilsProvider;

  public FillCategoryTreeWithProductsUseCaseImpl_Factory(
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
  }

  @Override
  public FillCategoryTreeWithProductsUseCaseImpl get() {
    return newInstance(categoryRepositoryProvider.get(), productRepositoryProvider.get(), networkTimeUtilsProvider.get());
  }

  public static FillCategoryTreeWithProductsUseCaseImpl_Factory create(
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<NetworkTimeUtils> networkTimeUtilsProvider) {
    return new FillCategoryTreeWithProductsUseCaseImpl_Factory(categoryRepositoryProvider, productRepositoryProvider, networkTimeUtilsProvider);
  }

  /**
   * Takes resolved values rather than providers, so it constructs the use case without any
   * provider lookup.
   */
  public static FillCategoryTreeWithProductsUseCaseImpl newInstance(
      CategoryRepository categoryRepository, ProductRepository productRepository,
      NetworkTimeUtils networkTimeUtils) {
    return new FillCategoryTreeWithProductsUseCaseImpl(categoryRepository, productRepository, networkTimeUtils);
  }
}
