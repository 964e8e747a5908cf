package de.rendavia.mticket.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.mticket.messages.MessageDao;

import javax.inject.Provider;

/**
 * Dagger factory that hands out the MessageDao built by DatabaseModule from the Room database;
 * each get() asks the database provider again and delegates to the module.
 */
public final class DatabaseModule_MessageDaoFactory implements Factory<MessageDao> {
  private final DatabaseModule module;

  private final Provider<MobileShopRoomDatabase> databaseProvider;

  /**
   * No checks on construction: a null module or provider fails only at the first get().
   */
  public DatabaseModule_MessageDaoFactory(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MessageDao get() {
    return messageDao(module, databaseProvider.get());
  }

  public static DatabaseModule_MessageDaoFactory create(DatabaseModule module,
      Provider<MobileShopRoomDatabase> databaseProvider) {
    return new DatabaseModule_MessageDaoFactory(module, databaseProvider);
  }

  /**
   * Static path for a database already in hand; a null instance throws NullPointerException on the
   * module call, before the result is checked.
   */
  public static MessageDao messageDao(DatabaseModule instance,
      MobileShopRoomDatabase database) {
    // A null from the module's provider method fails here at injection time rather than later at
    // first use.
    return Preconditions.checkNotNullFromProvides(instance.messageDao(database));
  }
}
