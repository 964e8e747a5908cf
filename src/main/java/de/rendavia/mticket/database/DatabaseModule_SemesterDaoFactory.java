package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mticket.buyticket.semester.SemesterDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the SemesterDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_SemesterDaoFactory implements Factory<SemesterDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Neither reference is checked on construction; a null module or provider fails only at the
   * first get().
   */
  public DatabaseModule_SemesterDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SemesterDao get() {
    return semesterDao(module, databaseProvider.get());
  }

  public static DatabaseModule_SemesterDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_SemesterDaoFactory(module, databaseProvider);
  }

  /**
   * Takes the database directly instead of asking the provider; a null instance throws
   * NullPointerException before the result is checked.
   */
  public static SemesterDao semesterDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.semesterDao(database));
  }
}
