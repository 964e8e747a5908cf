/*
 * Supplies a TripDao to Dagger by asking the database provider for a MobileShopRoomDatabase and
 * passing it to DatabaseModule.tripDao.
 */
package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.trip2.TripDao;

import javax.inject.Provider;

public final class DatabaseModule_TripDaoFactory implements Factory<TripDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  public DatabaseModule_TripDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TripDao get() {
    // The database is fetched on each get() call, not when the factory is built.
    return tripDao(module, databaseProvider.get());
  }

  public static DatabaseModule_TripDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_TripDaoFactory(module, databaseProvider);
  }

  public static TripDao tripDao(DatabaseModule instance, MobileShopRoomDatabase database) {
    // A null from DatabaseModule.tripDao is rejected here with a NullPointerException rather than
    // being injected.
    return Preconditions.checkNotNullFromProvides(instance.tripDao(database));
  }
}
