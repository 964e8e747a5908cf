/*
 * Fills the dependency fields of an already constructed ManifestSyncWorker through Dagger's
 * MembersInjector contract. Nineteen javax.inject Providers are stored once when the injector is
 * built, and nothing is fetched from them until injectMembers runs. Each injectMembers call asks
 * every provider for a value in a fixed order and hands it to a matching static setter, which
 * writes it straight into the worker's field. The public static setters can also assign one field
 * on their own, without building the injector.
 */
package de.rendavia.mticket.services.sync.manifest;

import dagger.MembersInjector;

import de.rendavia.mobileservice.manifest.ManifestRequestHandler;
import de.rendavia.mobileservice.messages.MessagesRequestHandler;
import de.rendavia.mobileservice.product.ProductRequestHandler;
import de.rendavia.mobileservice.cyviLin.CyviLinRequestHandler;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository;
import de.rendavia.mticket.buyticket.product.ProductPresetRepository;
import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.buyticket.semester.SemesterRepository;
import de.rendavia.mticket.common.NetworkTimeUtilsImpl;
import de.rendavia.mticket.fragment.login.connect.TConnectRepository;
import de.rendavia.mticket.messages.MessageRepository;
import de.rendavia.mticket.model.manifest.HtaccessHeaderUseCaseImpl;
import de.rendavia.mticket.model.manifest.HtaccessRepository;
import de.rendavia.mticket.peer.manifest.HolidayRepository;
import de.rendavia.mticket.peer.storage.StorageRepository;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;
import de.rendavia.mticket.utils.CoDispatchers;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ManifestSyncWorker_MembersInjector implements MembersInjector<ManifestSyncWorker> {
  // Providers are kept instead of resolved values, so every injectMembers call looks its
  // dependencies up again rather than reusing the ones from an earlier call.
  private final Provider<CyviLinRequestHandler> cyviLinRequestHandlerProvider;

  // The provider yields the concrete HtaccessHeaderUseCaseImpl, so the worker's
  // htaccessHeaderUseCase field must accept that type, not only an interface it may implement.
  private final Provider<HtaccessHeaderUseCaseImpl> htaccessHeaderUseCaseProvider;

  private final Provider<HtaccessRepository> htaccessRepositoryProvider;

  private final Provider<TConnectRepository> tConnectRepositoryProvider;

  private final Provider<SemesterRepository> semesterRepositoryProvider;

  private final Provider<HolidayRepository> holidayRepositoryProvider;

  private final Provider<ProductPresetRepository> productPresetRepositoryProvider;

  private final Provider<MessagesRequestHandler> messagesRequestHandlerProvider;

  // Holds MessageRepository values that end up in the worker's messagesRepository field, as
  // distinct from the request handler above.
  private final Provider<MessageRepository> messagesRepositoryProvider;

  // Supplies a StorageRepository that is stored under the name customerStorageRepository on the
  // worker.
  private final Provider<StorageRepository> customerStorageRepositoryProvider;

  private final Provider<FavoriteRepository> favoriteRepositoryProvider;

  private final Provider<CoDispatchers> coDispatchersProvider;

  private final Provider<ProductRepository> productRepositoryProvider;

  private final Provider<NetworkTimeUtilsImpl> networkTimeUtilsProvider;

  private final Provider<MobileShopSession> mobileShopSessionProvider;

  private final Provider<SharedPrefsWrapper> sharedPrefsProvider;

  private final Provider<ProductRequestHandler> productRequestHandlerProvider;

  private final Provider<ManifestRequestHandler> manifestRequestHandlerProvider;

  // The kotlinx.serialization Json instance is injected like any other dependency, so the worker
  // uses whatever configuration the provider's binding sets up.
  private final Provider<Json> jsonProvider;

  // No provider is called and none is checked for null here; a null provider is only noticed as a
  // NullPointerException when injectMembers reaches it.
  public ManifestSyncWorker_MembersInjector(
      Provider<CyviLinRequestHandler> cyviLinRequestHandlerProvider,
      Provider<HtaccessHeaderUseCaseImpl> htaccessHeaderUseCaseProvider,
      Provider<HtaccessRepository> htaccessRepositoryProvider,
      Provider<TConnectRepository> tConnectRepositoryProvider,
      Provider<SemesterRepository> semesterRepositoryProvider,
      Provider<HolidayRepository> holidayRepositoryProvider,
      Provider<ProductPresetRepository> productPresetRepositoryProvider,
      Provider<MessagesRequestHandler> messagesRequestHandlerProvider,
      Provider<MessageRepository> messagesRepositoryProvider,
      Provider<StorageRepository> customerStorageRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<NetworkTimeUtilsImpl> networkTimeUtilsProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsProvider,
      Provider<ProductRequestHandler> productRequestHandlerProvider,
      Provider<ManifestRequestHandler> manifestRequestHandlerProvider, Provider<Json> jsonProvider) {
    // Every field is final and set exactly once, so the assignment order has no effect.
    this.cyviLinRequestHandlerProvider = cyviLinRequestHandlerProvider;
    this.htaccessHeaderUseCaseProvider = htaccessHeaderUseCaseProvider;
    this.htaccessRepositoryProvider = htaccessRepositoryProvider;
    this.tConnectRepositoryProvider = tConnectRepositoryProvider;
    this.semesterRepositoryProvider = semesterRepositoryProvider;
    this.holidayRepositoryProvider = holidayRepositoryProvider;
    this.productPresetRepositoryProvider = productPresetRepositoryProvider;
    this.messagesRequestHandlerProvider = messagesRequestHandlerProvider;
    this.messagesRepositoryProvider = messagesRepositoryProvider;
    this.customerStorageRepositoryProvider = customerStorageRepositoryProvider;
    this.favoriteRepositoryProvider = favoriteRepositoryProvider;
    this.coDispatchersProvider = coDispatchersProvider;
    this.productRepositoryProvider = productRepositoryProvider;
    this.networkTimeUtilsProvider = networkTimeUtilsProvider;
    this.mobileShopSessionProvider = mobileShopSessionProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.productRequestHandlerProvider = productRequestHandlerProvider;
    this.manifestRequestHandlerProvider = manifestRequestHandlerProvider;
    this.jsonProvider = jsonProvider;
  }

  // Forwards its arguments unchanged to the constructor. Every parameter has a different Provider
  // type argument, so passing two of them in swapped positions fails to compile instead of wiring
  // the wrong dependency.
  public static MembersInjector<ManifestSyncWorker> create(
      Provider<CyviLinRequestHandler> cyviLinRequestHandlerProvider,
      Provider<HtaccessHeaderUseCaseImpl> htaccessHeaderUseCaseProvider,
      Provider<HtaccessRepository> htaccessRepositoryProvider,
      Provider<TConnectRepository> tConnectRepositoryProvider,
      Provider<SemesterRepository> semesterRepositoryProvider,
      Provider<HolidayRepository> holidayRepositoryProvider,
      Provider<ProductPresetRepository> productPresetRepositoryProvider,
      Provider<MessagesRequestHandler> messagesRequestHandlerProvider,
      Provider<MessageRepository> messagesRepositoryProvider,
      Provider<StorageRepository> customerStorageRepositoryProvider,
      Provider<FavoriteRepository> favoriteRepositoryProvider,
      Provider<CoDispatchers> coDispatchersProvider,
      Provider<ProductRepository> productRepositoryProvider,
      Provider<NetworkTimeUtilsImpl> networkTimeUtilsProvider,
      Provider<MobileShopSession> mobileShopSessionProvider,
      Provider<SharedPrefsWrapper> sharedPrefsProvider,
      Provider<ProductRequestHandler> productRequestHandlerProvider,
      Provider<ManifestRequestHandler> manifestRequestHandlerProvider, Provider<Json> jsonProvider) {
    // Argument order here must mirror the constructor's parameter list one to one.
    return new ManifestSyncWorker_MembersInjector(cyviLinRequestHandlerProvider, htaccessHeaderUseCaseProvider, htaccessRepositoryProvider, tConnectRepositoryProvider, semesterRepositoryProvider, holidayRepositoryProvider, productPresetRepositoryProvider, messagesRequestHandlerProvider, messagesRepositoryProvider, customerStorageRepositoryProvider, favoriteRepositoryProvider, coDispatchersProvider, productRepositoryProvider, networkTimeUtilsProvider, mobileShopSessionProvider, sharedPrefsProvider, productRequestHandlerProvider, manifestRequestHandlerProvider, jsonProvider);
  }

  // Steps run top to bottom and each provider's get is evaluated before its setter runs. If, for
  // example, the semester provider throws, the first four fields (cyviLinRequestHandler through
  // tConnectRepository) are already set and the remaining fifteen stay as they were, leaving the
  // worker partly injected. A null instance fails at the first setter, after the first provider
  // has already been asked for a value.
  @Override
  public void injectMembers(ManifestSyncWorker instance) {
    // Calling injectMembers again on the same worker overwrites every field with whatever the
    // providers return at that moment.
    injectCyviLinRequestHandler(instance, cyviLinRequestHandlerProvider.get());
    injectHtaccessHeaderUseCase(instance, htaccessHeaderUseCaseProvider.get());
    injectHtaccessRepository(instance, htaccessRepositoryProvider.get());
    injectTConnectRepository(instance, tConnectRepositoryProvider.get());
    injectSemesterRepository(instance, semesterRepositoryProvider.get());
    injectHolidayRepository(instance, holidayRepositoryProvider.get());
    injectProductPresetRepository(instance, productPresetRepositoryProvider.get());
    injectMessagesRequestHandler(instance, messagesRequestHandlerProvider.get());
    injectMessagesRepository(instance, messagesRepositoryProvider.get());
    injectCustomerStorageRepository(instance, customerStorageRepositoryProvider.get());
    injectFavoriteRepository(instance, favoriteRepositoryProvider.get());
    injectCoDispatchers(instance, coDispatchersProvider.get());
    injectProductRepository(instance, productRepositoryProvider.get());
    injectNetworkTimeUtils(instance, networkTimeUtilsProvider.get());
    injectMobileShopSession(instance, mobileShopSessionProvider.get());
    injectSharedPrefs(instance, sharedPrefsProvider.get());
    injectProductRequestHandler(instance, productRequestHandlerProvider.get());
    injectManifestRequestHandler(instance, manifestRequestHandlerProvider.get());
    injectJson(instance, jsonProvider.get());
  }

  // Plain field write with no null check; passing null clears the dependency on that worker.
  public static void injectCyviLinRequestHandler(ManifestSyncWorker instance,
      CyviLinRequestHandler cyviLinRequestHandler) {
    instance.cyviLinRequestHandler = cyviLinRequestHandler;
  }

  public static void injectHtaccessHeaderUseCase(ManifestSyncWorker instance,
      HtaccessHeaderUseCaseImpl htaccessHeaderUseCase) {
    // The value is stored as the concrete implementation type the provider declares.
    instance.htaccessHeaderUseCase = htaccessHeaderUseCase;
  }

  public static void injectHtaccessRepository(ManifestSyncWorker instance,
      HtaccessRepository htaccessRepository) {
    // Sets only htaccessRepository and touches no other field.
    instance.htaccessRepository = htaccessRepository;
  }

  public static void injectTConnectRepository(ManifestSyncWorker instance,
      TConnectRepository tConnectRepository) {
    // Writes only the tConnectRepository field.
    instance.tConnectRepository = tConnectRepository;
  }

  public static void injectSemesterRepository(ManifestSyncWorker instance,
      SemesterRepository semesterRepository) {
    instance.semesterRepository = semesterRepository;
  }

  public static void injectHolidayRepository(ManifestSyncWorker instance,
      HolidayRepository holidayRepository) {
    instance.holidayRepository = holidayRepository;
  }

  public static void injectProductPresetRepository(ManifestSyncWorker instance,
      ProductPresetRepository productPresetRepository) {
    instance.productPresetRepository = productPresetRepository;
  }

  public static void injectMessagesRequestHandler(ManifestSyncWorker instance,
      MessagesRequestHandler messagesRequestHandler) {
    instance.messagesRequestHandler = messagesRequestHandler;
  }

  public static void injectMessagesRepository(ManifestSyncWorker instance,
      MessageRepository messagesRepository) {
    // The field name is messagesRepository even though the type is MessageRepository; the setter
    // name follows the field.
    instance.messagesRepository = messagesRepository;
  }

  public static void injectCustomerStorageRepository(ManifestSyncWorker instance,
      StorageRepository customerStorageRepository) {
    // Assigns the StorageRepository into the field named customerStorageRepository.
    instance.customerStorageRepository = customerStorageRepository;
  }

  public static void injectFavoriteRepository(ManifestSyncWorker instance,
      FavoriteRepository favoriteRepository) {
    instance.favoriteRepository = favoriteRepository;
  }

  public static void injectCoDispatchers(ManifestSyncWorker instance, CoDispatchers coDispatchers) {
    // Writes the worker's coDispatchers field; the setter makes no use of the dispatcher values.
    instance.coDispatchers = coDispatchers;
  }

  public static void injectProductRepository(ManifestSyncWorker instance,
      ProductRepository productRepository) {
    instance.productRepository = productRepository;
  }

  public static void injectNetworkTimeUtils(ManifestSyncWorker instance,
      NetworkTimeUtilsImpl networkTimeUtils) {
    // Stores the concrete NetworkTimeUtilsImpl type in the worker's networkTimeUtils field.
    instance.networkTimeUtils = networkTimeUtils;
  }

  public static void injectMobileShopSession(ManifestSyncWorker instance,
      MobileShopSession mobileShopSession) {
    // The session value is stored as given; no copy is made here.
    instance.mobileShopSession = mobileShopSession;
  }

  public static void injectSharedPrefs(ManifestSyncWorker instance, SharedPrefsWrapper sharedPrefs) {
    // Takes the wrapper type, so the worker's sharedPrefs field holds a SharedPrefsWrapper rather
    // than a raw preferences object.
    instance.sharedPrefs = sharedPrefs;
  }

  public static void injectProductRequestHandler(ManifestSyncWorker instance,
      ProductRequestHandler productRequestHandler) {
    instance.productRequestHandler = productRequestHandler;
  }

  public static void injectManifestRequestHandler(ManifestSyncWorker instance,
      ManifestRequestHandler manifestRequestHandler) {
    // Overwrites any manifestRequestHandler already on the worker.
    instance.manifestRequestHandler = manifestRequestHandler;
  }

  public static void injectJson(ManifestSyncWorker instance, Json json) {
    // Last step of injectMembers, so json is set only when every earlier provider succeeded.
    instance.json = json;
  }
}
