package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.dao.HolidayDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the HolidayDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_HolidayDaoFactory implements Factory<HolidayDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Both arguments are kept as given; a null module or provider only fails once get() is first
   * called.
   */
  public DatabaseModule_HolidayDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public HolidayDao get() {
    return holidayDao(module, databaseProvider.get());
  }

  public static DatabaseModule_HolidayDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_HolidayDaoFactory(module, databaseProvider);
  }

  /**
   * Static entry for callers that already hold the database; a null instance throws
   * NullPointerException on the module call, before the result check.
   */
  public static HolidayDao holidayDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.holidayDao(database));
  }
}
