package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mticket.peer.ticket.TicketMetaDao2;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the TicketMetaDao2 built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_MetaDaoFactory implements Factory<TicketMetaDao2> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Both references are stored unchecked; a null module or provider fails only on the first get().
   */
  public DatabaseModule_MetaDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TicketMetaDao2 get() {
    return metaDao(module, databaseProvider.get());
  }

  public static DatabaseModule_MetaDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_MetaDaoFactory(module, databaseProvider);
  }

  /**
   * Callable with an already obtained database instead of the provider; a null instance throws
   * NullPointerException before the result check.
   */
  public static TicketMetaDao2 metaDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.metaDao(database));
  }
}
