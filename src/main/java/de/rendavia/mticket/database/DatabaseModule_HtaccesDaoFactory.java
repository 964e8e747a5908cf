package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.dao.HtaccessDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the HtaccessDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_HtaccesDaoFactory implements Factory<HtaccessDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Nothing is checked on construction; a null module or provider surfaces only at the first
   * get().
   */
  public DatabaseModule_HtaccesDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public HtaccessDao get() {
    return htaccesDao(module, databaseProvider.get());
  }

  public static DatabaseModule_HtaccesDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_HtaccesDaoFactory(module, databaseProvider);
  }

  /**
   * Usable without a provider when the database is already at hand; a null instance throws
   * NullPointerException before the result is checked.
   */
  public static HtaccessDao htaccesDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.htaccesDao(database));
  }
}
