package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.location.db.LocationDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the LocationDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_LocationDaoFactory implements Factory<LocationDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Neither argument is checked here; a null module or provider fails only when get() is first
   * called.
   */
  public DatabaseModule_LocationDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LocationDao get() {
    return locationDao(module, databaseProvider.get());
  }

  public static DatabaseModule_LocationDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_LocationDaoFactory(module, databaseProvider);
  }

  /**
   * Takes the database directly, bypassing the provider; a null instance throws
   * NullPointerException on the module call, ahead of the result check.
   */
  public static LocationDao locationDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.locationDao(database));
  }
}
