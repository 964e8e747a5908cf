/*
 * Dagger factory for CreditListViewModel that gathers credit, product and category repositories
 * plus a WorkManager from four providers and passes them to the view model's constructor in that
 * fixed order. get resolves the providers on every call, while newInstance accepts values already
 * in hand, so tests or manual wiring can build the view model without Dagger.
 */
package de.rendavia.mticket.fragment.credit;

import androidx.work.WorkManager;

import dagger.internal.Factory;

import de.rendavia.mticket.buyticket.category.CategoryRepository;
import de.rendavia.mticket.buyticket.credit.CreditRepository;
import de.rendavia.mticket.buyticket.product.ProductRepository;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CreditListViewModel_Factory implements Factory<CreditListViewModel> {
  private final Provider<CreditRepository> creditRepositoryProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<WorkManager> workManagerProvider;

  public CreditListViewModel_Factory(Provider<CreditRepository> creditRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<WorkManager> workManagerProvider) {
    this.creditRepositoryProvider = creditRepositoryProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    this.workManagerProvider = workManagerProvider;
  }

  @Override
  public CreditListViewModel get() {
    // Each call resolves all four providers and builds a new view model; the argument order must
    // stay credit, product, category, work manager to match newInstance.
    return newInstance(creditRepositoryProvider.get(), productRepositoryProvider.get(), categoryRepositoryProvider.get(), workManagerProvider.get());
  }

  public static CreditListViewModel_Factory create(
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<WorkManager> workManagerProvider) {
    return new CreditListViewModel_Factory(creditRepositoryProvider, productRepositoryProvider, categoryRepositoryProvider, workManagerProvider);
  }

  public static CreditListViewModel newInstance(CreditRepository creditRepository,
      ProductRepository productRepository, CategoryRepository categoryRepository,
      WorkManager workManager) {
    // Passes the dependencies through unchanged, so any checks on them happen inside the view
    // model's constructor.
    return new CreditListViewModel(creditRepository, productRepository, categoryRepository, workManager);
  }
}
