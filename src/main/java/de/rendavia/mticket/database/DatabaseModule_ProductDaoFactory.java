package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mticket.model.product.BaseProductDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the BaseProductDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_ProductDaoFactory implements Factory<BaseProductDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Nothing is validated here; a null module or provider fails only once get() is first called.
   */
  public DatabaseModule_ProductDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BaseProductDao get() {
    return productDao(module, databaseProvider.get());
  }

  public static DatabaseModule_ProductDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_ProductDaoFactory(module, databaseProvider);
  }

  /**
   * Static so the component can pass a database it already holds; a null instance throws
   * NullPointerException on the module call, before the result check.
   */
  public static BaseProductDao productDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.productDao(database));
  }
}
