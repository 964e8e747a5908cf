package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.invocation.db.InvocationDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the InvocationDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_InvocationDaoFactory implements Factory<InvocationDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Stores both references unchecked, so a null module or provider fails only at the first get().
   */
  public DatabaseModule_InvocationDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public InvocationDao get() {
    return invocationDao(module, databaseProvider.get());
  }

  public static DatabaseModule_InvocationDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_InvocationDaoFactory(module, databaseProvider);
  }

  /**
   * Static so a caller holding the database can skip the provider; a null instance throws
   * NullPointerException before the result check runs.
   */
  public static InvocationDao invocationDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.invocationDao(database));
  }
}
