package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mticket.peer.ticket.TicketMetaDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the TicketMetaDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_TicketDaoFactory implements Factory<TicketMetaDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Both references are stored as given; a null module or provider fails only at the first get().
   */
  public DatabaseModule_TicketDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TicketMetaDao get() {
    return ticketDao(module, databaseProvider.get());
  }

  public static DatabaseModule_TicketDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_TicketDaoFactory(module, databaseProvider);
  }

  /**
   * Callable with a database already in hand, bypassing the provider; a null instance throws
   * NullPointerException on the module call, before the result check.
   */
  public static TicketMetaDao ticketDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.ticketDao(database));
  }
}
