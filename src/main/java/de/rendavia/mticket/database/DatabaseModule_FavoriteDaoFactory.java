package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.favorite.FavoriteDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the FavoriteDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_FavoriteDaoFactory implements Factory<FavoriteDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * No null checks here; a null module or provider fails only at the first get().
   */
  public DatabaseModule_FavoriteDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public FavoriteDao get() {
    return favoriteDao(module, databaseProvider.get());
  }

  public static DatabaseModule_FavoriteDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_FavoriteDaoFactory(module, databaseProvider);
  }

  /**
   * Lets the component call the module with a database it already holds; a null instance throws
   * NullPointerException before the result check.
   */
  public static FavoriteDao favoriteDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.favoriteDao(database));
  }
}
