package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mticket.model.ticketuser.TicketUserDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the TicketUserDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_TicketUserDaoFactory implements Factory<TicketUserDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * Nothing is checked on construction; a null module or provider fails only once get() is first
   * called.
   */
  public DatabaseModule_TicketUserDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public TicketUserDao get() {
    return ticketUserDao(module, databaseProvider.get());
  }

  public static DatabaseModule_TicketUserDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_TicketUserDaoFactory(module, databaseProvider);
  }

  /**
   * Static path for callers that already hold the database; a null instance throws
   * NullPointerException on the module call, before the result is checked.
   */
  public static TicketUserDao ticketUserDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.ticketUserDao(database));
  }
}
