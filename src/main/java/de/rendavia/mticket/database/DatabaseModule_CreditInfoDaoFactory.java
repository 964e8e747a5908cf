package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mticket.buyticket.credit.CreditInfoDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the CreditInfoDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_CreditInfoDaoFactory implements Factory<CreditInfoDao> {
  /**
   * Kept because creditInfoDao is an instance method of the module.
   */
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  public DatabaseModule_CreditInfoDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CreditInfoDao get() {
    // No caching here: each get() fetches the database again and asks the module for the DAO.
    return creditInfoDao(module, databaseProvider.get());
  }

  public static DatabaseModule_CreditInfoDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_CreditInfoDaoFactory(module, databaseProvider);
  }

  public static CreditInfoDao creditInfoDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.creditInfoDao(database));
  }
}
