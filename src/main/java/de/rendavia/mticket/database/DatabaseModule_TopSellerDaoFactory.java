/*
 * Supplies a TopSellerDao to Dagger: get() pulls the MobileShopRoomDatabase from its provider on
 * each call and hands it to DatabaseModule.topSellerDao, whose result must not be null.
 */
package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.product.cache.TopSellerDao;

import javax.inject.Provider;

public final class DatabaseModule_TopSellerDaoFactory implements Factory<TopSellerDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  public DatabaseModule_TopSellerDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TopSellerDao get() {
    return topSellerDao(module, databaseProvider.get());
  }

  public static DatabaseModule_TopSellerDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_TopSellerDaoFactory(module, databaseProvider);
  }

  public static TopSellerDao topSellerDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null DAO.
    return Preconditions.checkNotNullFromProvides(instance.topSellerDao(database));
  }
}
