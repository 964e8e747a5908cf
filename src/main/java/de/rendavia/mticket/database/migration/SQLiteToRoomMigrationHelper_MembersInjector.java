/*
 * Fills the dependency fields of an already constructed SQLiteToRoomMigrationHelper from seven
 * providers: the coroutine dispatchers, the legacy migrations, and the ticket-user, storage,
 * favorite, ticket-meta and ticket repositories. The constructor and create() only store the
 * providers, and nothing is resolved until injectMembers runs. injectMembers then calls each
 * provider once and writes the result into the matching field through the static inject methods,
 * which can also be called one at a time. The helper must exist before injection, and its fields
 * stay unset until injectMembers has been called on it.
 */
package de.rendavia.mticket.database.migration;

import dagger.MembersInjector;

import de.rendavia.mticket.buyticket.favorite.FavoriteRepository;
import de.rendavia.mticket.model.ticketuser.TicketUserRepository;
import de.rendavia.mticket.peer.storage.StorageRepository;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl;
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

public final class SQLiteToRoomMigrationHelper_MembersInjector implements MembersInjector<SQLiteToRoomMigrationHelper> {
  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<LegacyMigrations> legacyMigrationsProvider;

  private final Provider<TicketUserRepository> ticketUserRepositoryProvider;

  private final Provider<StorageRepository> storageRepositoryProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider;

  private final Provider<TicketRepositoryImpl> ticketRepositoryProvider;

  /**
   * Only stores the providers; resolving them is put off until injectMembers, so each injection
   * takes its values from the providers at that moment.
   */
  public SQLiteToRoomMigrationHelper_MembersInjector(
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<LegacyMigrations> legacyMigrationsProvider,
      Provider<TicketUserRepository> ticketUserRepositoryProvider,
      Provider<StorageRepository> storageRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider,
      Provider<TicketRepositoryImpl> ticketRepositoryProvider) {
    this.coDispatchersProvider = coDispatchersProvider;
    this.legacyMigrationsProvider = legacyMigrationsProvider;
    this.ticketUserRepositoryProvider = ticketUserRepositoryProvider;
    this.storageRepositoryProvider = storageRepositoryProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.ticketMetaRepositoryProvider = ticketMetaRepositoryProvider;
    this.ticketRepositoryProvider = ticketRepositoryProvider;
  }

  /**
   * Static alternative to the constructor with the same parameter order; it returns the injector
   * typed as the MembersInjector interface.
   */
  public static MembersInjector<SQLiteToRoomMigrationHelper> create(
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<LegacyMigrations> legacyMigrationsProvider,
      Provider<TicketUserRepository> ticketUserRepositoryProvider,
      Provider<StorageRepository> storageRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryProvider,
      Provider<TicketRepositoryImpl> ticketRepositoryProvider) {
    return new SQLiteToRoomMigrationHelper_MembersInjector(coDispatchersProvider, legacyMigrationsProvider, ticketUserRepositoryProvider, storageRepositoryProvider, favoriteRepositoryProvider, ticketMetaRepositoryProvider, ticketRepositoryProvider);
  }

  /**
   * Resolves the providers in a fixed order, dispatchers first and ticket repository last; if a
   * provider throws, the fields assigned before it stay set and the later ones stay unset.
   */
  @Override
  public void injectMembers(SQLiteToRoomMigrationHelper instance) {
    injectCoDispatchers(instance, coDispatchersProvider.get());
    injectLegacyMigrations(instance, legacyMigrationsProvider.get());
    injectTicketUserRepository(instance, ticketUserRepositoryProvider.get());
    injectStorageRepository(instance, storageRepositoryProvider.get());
    injectFavoriteRepository(instance, favoriteRepositoryProvider.get());
    injectTicketMetaRepository(instance, ticketMetaRepositoryProvider.get());
    injectTicketRepository(instance, ticketRepositoryProvider.get());
  }

  /**
   * Each static inject method writes one field directly, so these fields cannot be private on
   * SQLiteToRoomMigrationHelper; a null argument is simply stored as null.
   */
  public static void injectCoDispatchers(SQLiteToRoomMigrationHelper instance,
      CoDispatchers coDispatchers) {
    instance.coDispatchers = coDispatchers;
  }

  public static void injectLegacyMigrations(SQLiteToRoomMigrationHelper instance,
      LegacyMigrations legacyMigrations) {
    instance.legacyMigrations = legacyMigrations;
  }

  public static void injectTicketUserRepository(SQLiteToRoomMigrationHelper instance,
      TicketUserRepository ticketUserRepository) {
    instance.ticketUserRepository = ticketUserRepository;
  }

  public static void injectStorageRepository(SQLiteToRoomMigrationHelper instance,
      StorageRepository storageRepository) {
    instance.storageRepository = storageRepository;
  }

  public static void injectFavoriteRepository(SQLiteToRoomMigrationHelper instance,
      FavoriteRepository favoriteRepository) {
    instance.favoriteRepository = favoriteRepository;
  }

  /**
   * Takes the concrete TicketMetaRepositoryImpl rather than an interface, so the helper's field
   * must accept that implementation type.
   */
  public static void injectTicketMetaRepository(SQLiteToRoomMigrationHelper instance,
      TicketMetaRepositoryImpl ticketMetaRepository) {
    instance.ticketMetaRepository = ticketMetaRepository;
  }

  public static void injectTicketRepository(SQLiteToRoomMigrationHelper instance,
      TicketRepositoryImpl ticketRepository) {
    instance.ticketRepository = ticketRepository;
  }
}
