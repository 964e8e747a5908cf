package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mticket.peer.storage.StorageDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the StorageDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_StorageDaoFactory implements Factory<StorageDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Stores both arguments without checks; a null module or provider fails only when get() first
   * runs.
   */
  public DatabaseModule_StorageDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public StorageDao get() {
    return storageDao(module, databaseProvider.get());
  }

  public static DatabaseModule_StorageDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_StorageDaoFactory(module, databaseProvider);
  }

  /**
   * Lets a caller holding the database skip the provider; a null instance throws
   * NullPointerException on the module call, ahead of the result check.
   */
  public static StorageDao storageDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.storageDao(database));
  }
}
