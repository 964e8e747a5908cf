package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mticket.peer.product.ProductPresetDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the ProductPresetDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_ProductPresetDaoFactory implements Factory<ProductPresetDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Stores module and provider as given; a null for either fails only at the first get(), not at
   * construction.
   */
  public DatabaseModule_ProductPresetDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ProductPresetDao get() {
    return productPresetDao(module, databaseProvider.get());
  }

  public static DatabaseModule_ProductPresetDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_ProductPresetDaoFactory(module, databaseProvider);
  }

  /**
   * Lets a caller that already holds the database reach the module without the provider; a null
   * instance throws NullPointerException before the result is checked.
   */
  public static ProductPresetDao productPresetDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.productPresetDao(database));
  }
}
