package de.rendavia.mticket.database;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the Room database of DatabaseModule; the component wraps it in DoubleCheck,
 * so the database is built once for the graph.
 */
public final class DatabaseModule_ProvideRoomDatabaseFactory implements Factory<MobileShopRoomDatabase> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  /**
   * No null checks here; a null module or context provider fails only at the first get().
   */
  public DatabaseModule_ProvideRoomDatabaseFactory(DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MobileShopRoomDatabase get() {
    return provideRoomDatabase(module, contextProvider.get());
  }

  public static DatabaseModule_ProvideRoomDatabaseFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideRoomDatabaseFactory(module, contextProvider);
  }

  /**
   * A null database from the module fails here with NullPointerException at injection time, before
   * any DAO factory receives it.
   */
  public static MobileShopRoomDatabase provideRoomDatabase(DatabaseModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRoomDatabase(context));
  }
}
