package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import mticket.database.resource.ResourceDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the ResourceDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_ResourceDaoFactory implements Factory<ResourceDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Arguments are kept unchecked; a null module or provider surfaces only at the first get().
   */
  public DatabaseModule_ResourceDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ResourceDao get() {
    return resourceDao(module, databaseProvider.get());
  }

  public static DatabaseModule_ResourceDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_ResourceDaoFactory(module, databaseProvider);
  }

  /**
   * Static path for a database already at hand; a null instance throws NullPointerException on the
   * module call, before the result check.
   */
  public static ResourceDao resourceDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.resourceDao(database));
  }
}
