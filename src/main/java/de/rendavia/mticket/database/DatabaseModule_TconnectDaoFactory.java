package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.db.TConnectServerDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the TConnectServerDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_TconnectDaoFactory implements Factory<TConnectServerDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * No validation here; a null module or provider shows up only at the first get().
   */
  public DatabaseModule_TconnectDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TConnectServerDao get() {
    return tconnectDao(module, databaseProvider.get());
  }

  public static DatabaseModule_TconnectDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_TconnectDaoFactory(module, databaseProvider);
  }

  /**
   * Static so the component can pass a database it already has; a null instance throws
   * NullPointerException before the result check runs.
   */
  public static TConnectServerDao tconnectDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.tconnectDao(database));
  }
}
