package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mticket.peer.LogMessageDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the LogMessageDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_LogMessageDaoFactory implements Factory<LogMessageDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Arguments are stored unchecked; a null module or provider shows up only at the first get().
   */
  public DatabaseModule_LogMessageDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LogMessageDao get() {
    return logMessageDao(module, databaseProvider.get());
  }

  public static DatabaseModule_LogMessageDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_LogMessageDaoFactory(module, databaseProvider);
  }

  /**
   * Lets a caller that already has the database go straight to the module; a null instance throws
   * NullPointerException before the result check.
   */
  public static LogMessageDao logMessageDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.logMessageDao(database));
  }
}
