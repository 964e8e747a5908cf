/*
 * Builds and holds the app's dependency graph using Dagger's runtime classes. The static factory()
 * hands out a Factory whose create() null-checks the Context and CoroutineScope and constructs
 * MainComponentImpl. The constructor fills Provider fields in two passes, initialize then
 * initialize2. Objects wrapped in DoubleCheck (the Room database, the SharedPreferences, the
 * network component, the session and a few others) exist once per component. Every other provider
 * and private helper builds a new object per call. Callers either pull objects through the getters
 * or pass an existing fragment, worker or wrapper to an inject overload, which fills its fields
 * through the matching MembersInjector.
 */
package de.rendavia.mticket.di.product;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;
import androidx.work.WorkManager;

import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;
import dagger.internal.SingleCheck;

import de.rendavia.mobileservice.buy.BuyRequestHandler;
import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler;
import de.rendavia.mobileservice.component.NetworkComponent;
import de.rendavia.mobileservice.customer.accountdeletion.AccountDeletionRequestHandler;
import de.rendavia.mobileservice.customer.current.CustomerCurrentRequestHandler;
import de.rendavia.mobileservice.customer.datafields.CustomerDataRequestHandler;
import de.rendavia.mobileservice.customer.email.EmailRequestHandler;
import de.rendavia.mobileservice.customer.login.CustomerLoginRequestHandler;
import de.rendavia.mobileservice.customer.passwordreset.ForgotPasswordRequestHandler;
import de.rendavia.mobileservice.customer.storage.StorageRequestHandler;
import de.rendavia.mobileservice.log.LogRequestHandler;
import de.rendavia.mobileservice.login.LoginRequestHandler;
import de.rendavia.mobileservice.manifest.ManifestRequestHandler;
import de.rendavia.mobileservice.messages.MessagesRequestHandler;
import de.rendavia.mobileservice.payment.PaymentRequestHandler;
import de.rendavia.mobileservice.product.ProductRequestHandler;
import de.rendavia.mobileservice.cyviLin.CyviLinRequestHandler;
import de.rendavia.mobileservice.receipt.ReceiptRequestHandler;
import de.rendavia.mobileservice.resource.ResourceRequestHandler;
import de.rendavia.mobileservice.subsciptions.SubscriptionRequestHandler;
import de.rendavia.mobileservice.sync.SyncRequestHandler;
import de.rendavia.mobileservice.tconnect.TConnectRequestHandler;
import de.rendavia.mobileservice.ticket.TicketRequestHandler;
import de.rendavia.mobility.core.exceptionhandling.ExceptionUiHandler;
import de.rendavia.mobility.core.ui.ExceptionHandlingUiComponent;
import de.rendavia.mobility.core.ui.ExceptionHandlingUiComponent_Factory;
import de.rendavia.mobility.subscription.ui.SubscriptionUiComponent;
import de.rendavia.mobility.ticket.api.GetTicketSecurityProviderUseCase;
import de.rendavia.mobility.ticket.api.ShowTicketUseCase;
import de.rendavia.mobility.ticket.api.TicketSecurityProviderKey;
import de.rendavia.mobility.ticket.ui.NopTicketSecurityProvider;
import de.rendavia.mobility.ticket.ui.NopTicketSecurityProvider_Factory;
import de.rendavia.mobility.ticket.ui.TicketRenderingComponent;
import de.rendavia.mticket.BaseCartFragment;
import de.rendavia.mticket.BaseCartFragment_MembersInjector;
import de.rendavia.mticket.BaseCartViewModel;
import de.rendavia.mticket.BaseCartViewModel_Factory;
import de.rendavia.mticket.BaseMessageFragment;
import de.rendavia.mticket.BaseMessageFragment_MembersInjector;
import de.rendavia.mticket.RenteroLibraryProductMatcher;
import de.rendavia.mticket.RenteroLibraryProductMatcherWrapperImpl;
import de.rendavia.mticket.RenteroLibraryProductMatcherWrapperImpl_MembersInjector;
import de.rendavia.mticket.RenteroLibraryProductMatcher_Factory;
import de.rendavia.mticket.RenteroLibraryProductPresetMatcher;
import de.rendavia.mticket.RenteroLibraryProductPresetMatcherWrapperImpl;
import de.rendavia.mticket.RenteroLibraryProductPresetMatcherWrapperImpl_MembersInjector;
import de.rendavia.mticket.RenteroLibraryProductPresetMatcher_Factory;
import de.rendavia.mticket.buyticket.category.CategoryRepositoryImpl;
import de.rendavia.mticket.buyticket.category.CategoryRepositoryImpl_Factory;
import de.rendavia.mticket.buyticket.credit.CreditInfoDao;
import de.rendavia.mticket.buyticket.credit.CreditRepositoryImpl;
import de.rendavia.mticket.buyticket.credit.CreditRepositoryImpl_Factory;
import de.rendavia.mticket.buyticket.dashboard.DashboardViewModel;
import de.rendavia.mticket.buyticket.dashboard.DashboardViewModelModule_Companion_WorkManagerFactory;
import de.rendavia.mticket.buyticket.dashboard.DashboardViewModel_Factory;
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepositoryImpl;
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepositoryImpl_Factory;
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepositoryWrapperImpl;
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepositoryWrapperImpl_MembersInjector;
import app.favorite.FavoriteDao;
import de.rendavia.mticket.buyticket.favorite.FavoriteListFragment;
import de.rendavia.mticket.buyticket.favorite.FavoriteListFragment_MembersInjector;
import de.rendavia.mticket.buyticket.favorite.FavoriteListViewModel;
import de.rendavia.mticket.buyticket.favorite.FavoriteListViewModel_Factory;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepositoryImpl;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepositoryImpl_Factory;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepositoryWrapperImpl;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepositoryWrapperImpl_Factory;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepositoryWrapperImpl_MembersInjector;
import de.rendavia.mticket.buyticket.login.LoginViewModel;
import de.rendavia.mticket.buyticket.login.LoginViewModel_Factory;
import de.rendavia.mticket.buyticket.payment.PaymentListFragment;
import de.rendavia.mticket.buyticket.payment.PaymentListFragment_MembersInjector;
import de.rendavia.mticket.buyticket.payment.PaymentMethodHandler;
import de.rendavia.mticket.buyticket.payment.PaymentMethodHandler_Factory;
import de.rendavia.mticket.buyticket.payment.PaymentParameterFragment;
import de.rendavia.mticket.buyticket.payment.PaymentViewModel;
import de.rendavia.mticket.buyticket.payment.PaymentViewModel_Factory;
import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentMethodManager;
import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentMethodManager_Factory;
import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentRepository;
import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentRepositoryImpl;
import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentRepositoryImpl_Factory;
import de.rendavia.mticket.buyticket.product.BuyRequestUseCase;
import de.rendavia.mticket.buyticket.product.BuyRequestUseCase_Factory;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment_MembersInjector;
import de.rendavia.mticket.buyticket.product.ExternalProductViewModel;
import de.rendavia.mticket.buyticket.product.ExternalProductViewModel_Factory;
import de.rendavia.mticket.buyticket.product.FavoriteManager;
import de.rendavia.mticket.buyticket.product.FavoriteManager_Factory;
import de.rendavia.mticket.buyticket.product.FavoriteManager_Factory_Impl;
import de.rendavia.mticket.buyticket.product.ProceedButtonChangeUseCaseImpl;
import de.rendavia.mticket.buyticket.product.ProceedButtonChangeUseCaseImpl_Factory;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment_MembersInjector;
import de.rendavia.mticket.buyticket.product.ProductPresetRepositoryImpl;
import de.rendavia.mticket.buyticket.product.ProductPresetRepositoryImpl_Factory;
import de.rendavia.mticket.buyticket.product.ProductPresetRepositoryWrapper;
import de.rendavia.mticket.buyticket.product.ProductPresetRepositoryWrapper_MembersInjector;
import de.rendavia.mticket.buyticket.product.ProductRepository;
import de.rendavia.mticket.buyticket.product.ProductRepositoryImpl;
import de.rendavia.mticket.buyticket.product.ProductRepositoryImpl_Factory;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl_MembersInjector;
import de.rendavia.mticket.buyticket.product.ProductViewModel;
import de.rendavia.mticket.buyticket.product.ProductViewModel_Factory;
import de.rendavia.mticket.buyticket.product.ProductViewModel_Factory_Impl;
import de.rendavia.mticket.buyticket.product.QuickCheckoutButtonChangeUseCaseImpl;
import de.rendavia.mticket.buyticket.product.QuickCheckoutButtonChangeUseCaseImpl_Factory;
import de.rendavia.mticket.buyticket.productlist.FillCategoryTreeWithProductsUseCaseImpl;
import de.rendavia.mticket.buyticket.productlist.FillCategoryTreeWithProductsUseCaseImpl_Factory;
import de.rendavia.mticket.buyticket.productlist.ProductListFragment;
import de.rendavia.mticket.buyticket.productlist.ProductListFragment_MembersInjector;
import de.rendavia.mticket.buyticket.productlist.ProductListViewModel;
import de.rendavia.mticket.buyticket.productlist.ProductListViewModel_Factory;
import de.rendavia.mticket.buyticket.productlist.ProductListViewModel_Factory_Impl;
import de.rendavia.mticket.buyticket.brilavo.BrilaVoFragment;
import de.rendavia.mticket.buyticket.brilavo.BrilaVoFragment_MembersInjector;
import de.rendavia.mticket.buyticket.brilavo.BrilaVoViewModel;
import de.rendavia.mticket.buyticket.brilavo.BrilaVoViewModel_Factory;
import de.rendavia.mticket.buyticket.semester.SemesterDao;
import de.rendavia.mticket.buyticket.semester.SemesterRepositoryImpl;
import de.rendavia.mticket.buyticket.summary.SummaryFragment;
import de.rendavia.mticket.buyticket.summary.SummaryFragment_MembersInjector;
import de.rendavia.mticket.buyticket.summary.SummaryViewModel;
import de.rendavia.mticket.buyticket.summary.SummaryViewModel_Factory;
import de.rendavia.mticket.common.DefaultJsonModule_Companion_NetworkComponentFactory;
import de.rendavia.mticket.common.LogMessageRepositoryImpl;
import de.rendavia.mticket.common.LogMessageRepositoryImpl_Factory;
import de.rendavia.mticket.common.LogMessageRepositoryWrapper;
import de.rendavia.mticket.common.LogMessageRepositoryWrapper_MembersInjector;
import de.rendavia.mticket.common.NetworkTimeModule_Companion_TimeProviderFactory;
import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.common.NetworkTimeUtilsImpl;
import de.rendavia.mticket.common.NetworkTimeUtilsImpl_Factory;
import de.rendavia.mticket.crypto.SharedPrefsCryptoMigration;
import de.rendavia.mticket.crypto.SharedPrefsCryptoMigration_MembersInjector;
import app.location.db.LocationDao;
import de.rendavia.mticket.database.DatabaseModule;
import de.rendavia.mticket.database.DatabaseModule_CreditInfoDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_FavoriteDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_HolidayDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_HtaccesDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_InvocationDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_LocationDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_LogMessageDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_MessageDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_MetaDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_ProductDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_ProductPresetDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_ProvideRoomDatabaseFactory;
import de.rendavia.mticket.database.DatabaseModule_ResourceDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_SemesterDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_StorageDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_TconnectDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_TicketDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_TicketUserDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_TopSellerDaoFactory;
import de.rendavia.mticket.database.DatabaseModule_TripDaoFactory;
import de.rendavia.mticket.database.MobileShopRoomDatabase;
import de.rendavia.mticket.database.migration.LegacyMigrations;
import de.rendavia.mticket.database.migration.SQLiteToRoomMigrationHelper;
import de.rendavia.mticket.database.migration.SQLiteToRoomMigrationHelper_MembersInjector;
import de.rendavia.mticket.debug.DebugOptionsFragment;
import de.rendavia.mticket.di.core.ExceptionUiHandlersModule_Companion_ProvideInformativeExceptionHandlerFactory;
import de.rendavia.mticket.di.product.app.MobileShopActivity;
import de.rendavia.mticket.dialog.ResubmitMailAction;
import de.rendavia.mticket.dialog.ResubmitMailAction_MembersInjector;
import de.rendavia.mticket.fragment.backend.BrineRelFragment;
import de.rendavia.mticket.fragment.backend.BrineRelFragment_MembersInjector;
import de.rendavia.mticket.fragment.backend.BrineRelViewModelModule;
import de.rendavia.mticket.fragment.backend.BrineRelViewModelModule_BrineRelViewModelFactory_Impl;
import de.rendavia.mticket.fragment.backend.BrineRelViewModel_Factory;
import de.rendavia.mticket.fragment.context.CartContextStorage;
import de.rendavia.mticket.fragment.context.CartContextStorage_Factory;
import de.rendavia.mticket.fragment.credit.CreditListFragment;
import de.rendavia.mticket.fragment.credit.CreditListFragment_MembersInjector;
import de.rendavia.mticket.fragment.credit.CreditListViewModel;
import de.rendavia.mticket.fragment.credit.CreditListViewModel_Factory;
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment;
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment_MembersInjector;
import de.rendavia.mticket.fragment.customerdata.CustomerDataViewModel;
import de.rendavia.mticket.fragment.customerdata.CustomerDataViewModel_Factory;
import de.rendavia.mticket.fragment.dashboard.DashboardFragment;
import de.rendavia.mticket.fragment.dashboard.DashboardFragment_MembersInjector;
import de.rendavia.mticket.fragment.debug.invocation.InvocationListFragment;
import de.rendavia.mticket.fragment.debug.invocation.InvocationListFragment_MembersInjector;
import de.rendavia.mticket.fragment.debug.invocation.InvocationListViewModel;
import de.rendavia.mticket.fragment.debug.invocation.InvocationListViewModel_Factory;
import de.rendavia.mticket.fragment.debug.invocation.InvocationRepositoryImpl;
import de.rendavia.mticket.fragment.debug.invocation.InvocationRepositoryImpl_Factory;
import de.rendavia.mticket.fragment.debug.invocation.InvocationRepositoryWrapper;
import de.rendavia.mticket.fragment.debug.invocation.InvocationRepositoryWrapper_MembersInjector;
import de.rendavia.mticket.fragment.deleteaccount.AccountDeletionFragment;
import de.rendavia.mticket.fragment.deleteaccount.AccountDeletionFragment_MembersInjector;
import de.rendavia.mticket.fragment.deleteaccount.AccountDeletionViewModel;
import de.rendavia.mticket.fragment.deleteaccount.AccountDeletionViewModel_Factory;
import de.rendavia.mticket.fragment.location.LocationFragment;
import de.rendavia.mticket.fragment.location.LocationFragment_MembersInjector;
import de.rendavia.mticket.fragment.location.LocationRepositoryImpl;
import de.rendavia.mticket.fragment.location.LocationRepositoryImpl_Factory;
import de.rendavia.mticket.fragment.location.LocationViewModel;
import de.rendavia.mticket.fragment.location.LocationViewModel_Factory;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.fragment.login.LoginFragment_MembersInjector;
import de.rendavia.mticket.fragment.login.connect.TConnectRepository;
import de.rendavia.mticket.fragment.login.connect.TConnectRepositoryImpl;
import de.rendavia.mticket.fragment.login.connect.TConnectRepositoryImpl_Factory;
import de.rendavia.mticket.fragment.password.CustomerLoginCredentialsFragment;
import de.rendavia.mticket.fragment.password.CustomerLoginCredentialsFragment_MembersInjector;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment_MembersInjector;
import de.rendavia.mticket.fragment.receipt.ReceiptViewModel;
import de.rendavia.mticket.fragment.receipt.ReceiptViewModel_Factory;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketListFragment;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketListFragment_MembersInjector;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketListViewModel;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketListViewModel_Factory;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketManagementFragment;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketManagementFragment_MembersInjector;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketManagementViewModel;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketManagementViewModel_Factory;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketRepositoryImpl;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketRepositoryImpl_Factory;
import de.rendavia.mticket.fragment.tconnect.TConnectClientListFragment;
import de.rendavia.mticket.fragment.tconnect.TConnectClientListFragment_MembersInjector;
import de.rendavia.mticket.fragment.tconnect.TConnectClientListViewModel;
import de.rendavia.mticket.fragment.tconnect.TConnectClientListViewModel_Factory;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment_MembersInjector;
import de.rendavia.mticket.fragment.ticketlist.TicketListPagerFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListPagerFragment_MembersInjector;
import de.rendavia.mticket.fragment.ticketlist.TicketListViewModel_Factory;
import de.rendavia.mticket.fragment.ticketlist.TicketViewModelModule;
import de.rendavia.mticket.fragment.ticketlist.TicketViewModelModule_TicketListViewModelFactory_Impl;
import de.rendavia.mticket.fragment.ticketuser.TicketUserEditFragment;
import de.rendavia.mticket.fragment.ticketuser.TicketUserEditFragment_MembersInjector;
import de.rendavia.mticket.fragment.ticketuser.TicketUserEditViewModel;
import de.rendavia.mticket.fragment.ticketuser.TicketUserEditViewModel_Factory;
import de.rendavia.mticket.fragment.ticketuser.TicketUserListFragment;
import de.rendavia.mticket.fragment.ticketuser.TicketUserListFragment_MembersInjector;
import de.rendavia.mticket.fragment.ticketuser.TicketUserListViewModel;
import de.rendavia.mticket.fragment.ticketuser.TicketUserListViewModel_Factory;
import de.rendavia.mticket.fragment.ticketuser.TicketUserModule_Companion_FileDirFactory;
import de.rendavia.mticket.fragment.trip.ConnectTripWithTicketMetaUseCaseImpl;
import de.rendavia.mticket.fragment.trip.ConnectTripWithTicketMetaUseCaseImpl_Factory;
import de.rendavia.mticket.fragment.trip.TripFragment;
import de.rendavia.mticket.fragment.trip.TripFragmentViewModel_Factory;
import de.rendavia.mticket.fragment.trip.TripFragment_MembersInjector;
import de.rendavia.mticket.fragment.trip.TripViewModelModule;
import de.rendavia.mticket.fragment.trip.TripViewModelModule_TripFragmentViewModelFactory_Impl;
import de.rendavia.mticket.fragment.web.EosWebViewClient;
import de.rendavia.mticket.fragment.web.tconnect.TConnectBrowserFragment;
import de.rendavia.mticket.fragment.web.tconnect.TConnectBrowserFragment_MembersInjector;
import de.rendavia.mticket.fragment.web.tconnect.TConnectBrowserViewModel;
import de.rendavia.mticket.fragment.web.tconnect.TConnectBrowserViewModel_Factory;
import de.rendavia.mticket.helper.BackendChangeUseCaseImpl;
import de.rendavia.mticket.helper.CoilDrawableWrapper;
import de.rendavia.mticket.helper.CoilDrawableWrapper_Factory;
import de.rendavia.mticket.messages.MessageDao;
import de.rendavia.mticket.messages.MessageRepositoryImpl;
import de.rendavia.mticket.messages.MessageRepositoryImpl_Factory;
import de.rendavia.mticket.messages.MessageViewModel;
import de.rendavia.mticket.messages.MessageViewModel_Factory;
import de.rendavia.mticket.model.manifest.HtaccessHeaderUseCaseImpl;
import de.rendavia.mticket.model.manifest.HtaccessRepository;
import de.rendavia.mticket.model.manifest.HtaccessRepositoryImpl;
import de.rendavia.mticket.model.manifest.HtaccessRepositoryImpl_Factory;
import de.rendavia.mticket.model.manifest.HtaccessRepositoryWrapper;
import de.rendavia.mticket.model.manifest.HtaccessRepositoryWrapper_MembersInjector;
import de.rendavia.mticket.model.product.BaseProductDao;
import de.rendavia.mticket.model.product.ProductDescriptionAssembler;
import de.rendavia.mticket.model.product.ProductDescriptionAssembler_Factory;
import de.rendavia.mticket.model.ticket.security.TicketSecurityModule;
import de.rendavia.mticket.model.ticket.security.TicketSecurityModule_Companion_SecurityProviderFactory;
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider;
import de.rendavia.mticket.model.ticketuser.TicketUserDao;
import de.rendavia.mticket.model.ticketuser.TicketUserRepositoryImpl;
import de.rendavia.mticket.model.ticketuser.TicketUserRepositoryImpl_Factory;
import de.rendavia.mticket.melridex.SecureTicketingFeatureMelridexModule_MobilePlusSecurityProviderFactory;
import de.rendavia.mticket.network.AuthProviderImpl;
import de.rendavia.mticket.network.AuthProviderImpl_Factory;
import de.rendavia.mticket.network.NetworkModule_Companion_ForgotPasswordHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetAccountDeletionRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetBuyRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetCartPriceRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetCustomerCurrentHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetCustomerDataRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetCustomerLoginCredentialsRequestHelperFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetEmailRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetManifestRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetProductRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetReceiptRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetSubscriptionRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetTConnectRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_GetTicketRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_LogHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_LoginHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_MessageHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_NetworkComponentFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_PaymentRequestHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_ProductPresetHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_ResourceHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_StorageHandlerFactory;
import de.rendavia.mticket.network.NetworkModule_Companion_SynHandlerFactory;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.options.InfoOptionFragment_MembersInjector;
import de.rendavia.mticket.options.InfoOptionViewModel;
import de.rendavia.mticket.options.InfoOptionViewModel_Factory;
import de.rendavia.mticket.peer.LogMessageDao;
import app.invocation.db.InvocationDao;
import app.dao.HolidayDao;
import de.rendavia.mticket.peer.manifest.HolidayRepositoryImpl;
import app.dao.HtaccessDao;
import de.rendavia.mticket.peer.product.ProductPresetDao;
import de.rendavia.mticket.peer.product.StorableProductRepositoryImpl;
import de.rendavia.mticket.peer.product.StorableProductRepositoryImpl_Factory;
import app.product.cache.TopSellerDao;
import mticket.database.resource.ResourceDao;
import de.rendavia.mticket.peer.storage.StorageDao;
import de.rendavia.mticket.peer.storage.StorageRepositoryImpl;
import de.rendavia.mticket.peer.storage.StorageRepositoryImpl_Factory;
import de.rendavia.mticket.peer.storage.StorageRepositoryWrapper;
import de.rendavia.mticket.peer.storage.StorageRepositoryWrapperImpl;
import app.db.TConnectServerDao;
import de.rendavia.mticket.peer.ticket.TicketMetaDao;
import de.rendavia.mticket.peer.ticket.TicketMetaDao2;
import de.rendavia.mticket.peer.ticket.TicketMetaRepository;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl_Factory;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl_MembersInjector;
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl;
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl_Factory;
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapperImpl;
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapperImpl_MembersInjector;
import de.rendavia.mticket.peer.ticket.TicketStorageHelper;
import de.rendavia.mticket.peer.ticket.TicketStorageHelper_Factory;
import app.trip2.TripDao;
import de.rendavia.mticket.peer.trip.TripRepositoryImpl;
import de.rendavia.mticket.peer.trip.TripRepositoryImpl_Factory;
import de.rendavia.mticket.request.customer.CustomerCurrentRequestWrapper;
import de.rendavia.mticket.request.tconnect.TConnectClientAuthRequestWrapper;
import de.rendavia.mticket.services.log.LogWorker;
import de.rendavia.mticket.services.log.LogWorker_MembersInjector;
import de.rendavia.mticket.services.resources.ResourceDownloadUseCase;
import de.rendavia.mticket.services.resources.ResourceRepositoryImpl;
import de.rendavia.mticket.services.resources.ResourceRepositoryImpl_Factory;
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper;
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper_Factory;
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper_MembersInjector;
import de.rendavia.mticket.services.resources.ResourceWorker;
import de.rendavia.mticket.services.resources.ResourceWorker_MembersInjector;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncScheduler;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncScheduler_Factory;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker_MembersInjector;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadStateReceiverImpl;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker_MembersInjector;
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker;
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker_MembersInjector;
import de.rendavia.mticket.services.widget.ProductsWidgetUpdateWorker;
import de.rendavia.mticket.services.widget.ProductsWidgetUpdateWorker_MembersInjector;
import de.rendavia.mticket.session.LoginHelper;
import de.rendavia.mticket.session.LoginHelper_Factory;
import de.rendavia.mticket.session.LogoutHelper;
import de.rendavia.mticket.session.LogoutHelper_Factory;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.session.MobileShopSession_Factory;
import de.rendavia.mticket.sharedprefs.SharedPrefsModule;
import de.rendavia.mticket.sharedprefs.SharedPrefsModule_ProvideSharedPreferencesFactory;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper;
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper_Factory;
import de.rendavia.mticket.subscription.MobileShopSubscriptionUseCases;
import de.rendavia.mticket.subscription.MobileShopSubscriptionUseCases_Factory;
import de.rendavia.mticket.subscription.MobilitySubscriptionModule_Companion_CreateSubscriptionUiComponentFactory;
import de.rendavia.mticket.subscription.PaymentMethodAppearanceMapper;
import de.rendavia.mticket.subscription.PaymentMethodAppearanceMapper_Factory;
import de.rendavia.mticket.ticket.MobileShopTicketUseCases;
import de.rendavia.mticket.ticket.MobilityTicketModule_Companion_CreateTicketRenderingComponentFactory;
import de.rendavia.mticket.ticket.MobilityTicketModule_Companion_ShowTicketUseCaseFactory;
import de.rendavia.mticket.ticket.MobilityTicketModule_Companion_ZoneIdFactory;
import de.rendavia.mticket.ticket.MultiplexGetTicketSecurityProviderUseCase;
import de.rendavia.mticket.ticket.RenteroTicketActivity;
import de.rendavia.mticket.ticket.RenteroTicketActivity_MembersInjector;
import de.rendavia.mticket.utils.CoDispatchersImpl;
import de.rendavia.mticket.utils.CoDispatchersImpl_Factory;
import de.rendavia.mticket.utils.TimeProviderImpl;
import de.rendavia.mticket.utils.TimeProviderImpl_Factory;
import de.rendavia.mticket.view.viewtypes.ViewTypeDateFixed;
import de.rendavia.mticket.view.viewtypes.ViewTypeDateFixed_MembersInjector;
import de.rendavia.mticket.view.viewtypes.ViewTypeTicketUser;
import de.rendavia.mticket.view.viewtypes.ViewTypeTicketUser_MembersInjector;
import de.rendavia.mticket.view.viewtypes.choice.ViewTypeChoiceSubProduct;
import de.rendavia.mticket.view.viewtypes.choice.ViewTypeChoiceSubProduct_MembersInjector;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory_Factory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory_Factory;
import de.rendavia.mticket.viewmodels.MobileShopViewModelSavedStateHandleFactory_Factory_Impl;
import de.rendavia.mticket.viewmodels.SavedStateViewModelFactory;
import de.rendavia.networktime.TimeProvider;

import java.io.File;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.serialization.json.Json;

/**
 * The raw (Provider) casts below pass providers of concrete implementations, such as
 * CoDispatchersImpl_Factory or TicketMetaRepositoryImpl_Factory, to factories typed for the
 * matching interfaces. These two suppressions silence the unchecked and raw-type warnings those
 * casts produce; they change nothing at run time.
 */
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class DaggerMainComponent {
  // Not instantiable; the only way to obtain a component is factory().create(...), which keeps
  // construction behind the null checks below.
  private DaggerMainComponent() {
  }

  // Returns a new stateless Factory on each call. Each create() on any factory builds a separate
  // component, and each component has its own database, preferences, network component and
  // session, because DoubleCheck caches per provider object and not globally.
  public static MainComponent.Factory factory() {
    return new Factory();
  }

  // Implements the creation contract declared by MainComponent.Factory. The two arguments become
  // the component's bound Context and CoroutineScope. The DatabaseModule and SharedPrefsModule are
  // created here rather than passed in, so callers cannot substitute their own modules.
  private static final class Factory implements MainComponent.Factory {
    @Override
    public MainComponent create(Context appContext, CoroutineScope scope) {
      // Both checks throw NullPointerException before anything is built, so no component ever
      // exists with a null context or scope; appContextProvider and scopeProvider later hand these
      // values out unchecked.
      Preconditions.checkNotNull(appContext);
      Preconditions.checkNotNull(scope);
      // The constructor runs both initialize passes immediately, but those passes only create
      // provider objects. The Room database, the preferences and the network component come into
      // being on the first get() of their DoubleCheck providers.
      return new MainComponentImpl(new DatabaseModule(), new SharedPrefsModule(), appContext, scope);
    }
  }

  // Holds the graph for one Context and one CoroutineScope. Two styles coexist. Provider fields
  // are built once in initialize/initialize2 and handed to factories that need deferred or
  // repeated creation. Private helper methods construct objects directly for the getters and for
  // member injection. Both styles reach the same DoubleCheck providers, so storageDao() and
  // storageDaoProvider return DAOs of the same Room database.
  private static final class MainComponentImpl implements MainComponent {
    /**
     * The bound scope, given as-is to StorageRepositoryWrapperImpl,
     * TConnectClientAuthRequestWrapper and ResubmitMailAction. Factories receive the same object
     * through scopeProvider.
     */
    private final CoroutineScope scope;

    private final MainComponentImpl mainComponentImpl = this;

    /**
     * Used by helper methods that build objects directly, such as the ticket use cases, resource
     * download, time provider and security provider, so they need not go through
     * appContextProvider.
     */
    private final Context appContext;

    /**
     * The one DatabaseModule of this component; each DAO helper passes it, together with the
     * shared Room database, to the module's DAO method.
     */
    private final DatabaseModule databaseModule;

    /**
     * DoubleCheck-wrapped: the first get() builds the Room database, and every later get() on any
     * thread returns that object. Every DAO provider and DAO helper method in this class reads it,
     * so all repositories operate on one database.
     */
    private Provider<MobileShopRoomDatabase> provideRoomDatabaseProvider;

    /**
     * Provider view of the fixed appContext for factories that take a Provider; each get() returns
     * the same Context.
     */
    private Provider<Context> appContextProvider;

    /**
     * DoubleCheck-wrapped single SharedPreferences. It backs every SharedPrefsWrapper built here,
     * is returned by getEncryptedSharedPreferences, and is injected into
     * SharedPrefsCryptoMigration.
     */
    private Provider<SharedPreferences> provideSharedPreferencesProvider;

    /**
     * Unscoped: each get() produces a new SharedPrefsWrapper with new dispatchers. All of them
     * wrap the one SharedPreferences object from provideSharedPreferencesProvider.
     */
    private Provider<SharedPrefsWrapper> sharedPrefsWrapperProvider;

    /**
     * Unscoped TimeProvider factory over the context. It feeds the network component,
     * NetworkTimeUtilsImpl, the session, the MobilePlus security provider and the subscription use
     * cases; each get() calls the module method again.
     */
    private Provider<TimeProvider> timeProvider;

    /**
     * Captures the session provider while it is still an empty DelegateFactory. This is the edge
     * that closes the session–network cycle.
     */
    private Provider<AuthProviderImpl> authProviderImplProvider;

    /**
     * Starts as a DelegateFactory and receives its real DoubleCheck delegate later in initialize.
     * The field keeps pointing at the DelegateFactory, which forwards each get() to the one
     * session instance.
     */
    private Provider<MobileShopSession> mobileShopSessionProvider;

    /**
     * Unscoped; each get() asks the single NetworkComponent for a login handler.
     */
    private Provider<LoginRequestHandler> loginHandlerProvider;

    /**
     * DoubleCheck-wrapped single NetworkComponent. Every request-handler provider and handler
     * helper in this class derives its handler from this instance, and getBackendChangeUseCase
     * receives it directly.
     */
    private Provider<NetworkComponent> networkComponentProvider;

    /**
     * Unscoped DAO provider; each get() asks the module for the storage DAO of the shared
     * database.
     */
    private Provider<StorageDao> storageDaoProvider;

    private Provider<StorageRequestHandler> storageHandlerProvider;

    /**
     * DoubleCheck-wrapped single NetworkTimeUtilsImpl, so repositories, view models, workers and
     * RenteroTicketActivity all read time through one object.
     */
    private Provider<NetworkTimeUtilsImpl> networkTimeUtilsImplProvider;

    /**
     * Provider-based counterpart of storageRepositoryImpl(); each get() builds a new repository.
     */
    private Provider<StorageRepositoryImpl> storageRepositoryImplProvider;

    private Provider<TicketMetaDao2> metaDaoProvider;

    /**
     * Unscoped; each TimeProviderImpl built from it wraps the shared NetworkTimeUtilsImpl.
     */
    private Provider<TimeProviderImpl> timeProviderImplProvider;

    /**
     * Unscoped: each get() builds a new TicketMetaRepositoryImpl with new dispatchers and a new
     * TimeProviderImpl, over a DAO of the shared database.
     */
    private Provider<TicketMetaRepositoryImpl> ticketMetaRepositoryImplProvider;

    private Provider<TicketMetaDao> ticketDaoProvider;

    /**
     * Unscoped; each TicketRepositoryImpl from it gets a meta repository from its own get() on
     * ticketMetaRepositoryImplProvider.
     */
    private Provider<TicketRepositoryImpl> ticketRepositoryImplProvider;

    private Provider<CreditInfoDao> creditInfoDaoProvider;

    private Provider<CreditRepositoryImpl> creditRepositoryImplProvider;

    private Provider<TripDao> tripDaoProvider;

    private Provider<TripRepositoryImpl> tripRepositoryImplProvider;

    private Provider<TopSellerDao> topSellerDaoProvider;

    private Provider<TopSellerRepositoryImpl> topSellerRepositoryImplProvider;

    /**
     * DoubleCheck-wrapped single CartContextStorage. LoginFragment, SummaryFragment,
     * PaymentListFragment, the cart-related view models and getBackendChangeUseCase all share this
     * one object.
     */
    private Provider<CartContextStorage> cartContextStorageProvider;

    /**
     * Unscoped; its factory captures many repository providers and is handed to the session
     * factory.
     */
    private Provider<LogoutHelper> logoutHelperProvider;

    private Provider<LoginHelper> loginHelperProvider;

    /**
     * Provider view of the bound scope for the session, subscription use cases and ticket storage
     * helper factories.
     */
    private Provider<CoroutineScope> scopeProvider;

    /**
     * Unscoped factory over sharedPrefsWrapperProvider. The session and the quick-checkout manager
     * use it, while quickCheckoutPaymentRepositoryImpl() builds separate instances for the getter
     * and ProductFragment.
     */
    private Provider<QuickCheckoutPaymentRepositoryImpl> quickCheckoutPaymentRepositoryImplProvider;

    /**
     * Value for the MobilePlus key in the security-provider map; unscoped, so each get() calls the
     * module method with the context and time provider.
     */
    private Provider<GetTicketSecurityProviderUseCase> mobilePlusSecurityProvider;

    /**
     * SingleCheck-wrapped: the first get() creates the NopTicketSecurityProvider and later calls
     * return it. SingleCheck does not lock, so concurrent first calls may each create one.
     */
    private Provider<NopTicketSecurityProvider> nopTicketSecurityProvider;

    /**
     * The only contributor to the ExceptionUiHandler set below; unscoped.
     */
    private Provider<ExceptionUiHandler> provideInformativeExceptionHandlerProvider;

    /**
     * Set multibinding of ExceptionUiHandler, sized for one individual provider and no collection
     * providers, so the set holds only the informative handler.
     */
    private Provider<Set<ExceptionUiHandler>> setOfExceptionUiHandlerProvider;

    /**
     * SingleCheck-cached ExceptionHandlingUiComponent returned by getExceptionHandlingUiComponent;
     * the handler set is read when it is first built.
     */
    private Provider<ExceptionHandlingUiComponent> exceptionHandlingUiComponentProvider;

    /**
     * Unscoped; each get() derives a subscription handler from the shared network component.
     */
    private Provider<SubscriptionRequestHandler> getSubscriptionRequestHandlerProvider;

    private Provider<CoilDrawableWrapper> coilDrawableWrapperProvider;

    private Provider<ResourceDao> resourceDaoProvider;

    private Provider<ResourceRepositoryImpl> resourceRepositoryImplProvider;

    /**
     * Unscoped ResourceRepositoryWrapper built from the context, a new resource repository and new
     * dispatchers; it feeds the payment-method appearance mapper and LoginViewModel.
     */
    private Provider<ResourceRepositoryWrapper> resourceRepositoryWrapperProvider;

    private Provider<PaymentMethodAppearanceMapper> paymentMethodAppearanceMapperProvider;

    /**
     * DoubleCheck-wrapped, so every SubscriptionUiComponent from getSubscriptionUiComponent shares
     * one use-cases object. That object holds the scope, subscription handler, image helpers, time
     * provider and session.
     */
    private Provider<MobileShopSubscriptionUseCases> mobileShopSubscriptionUseCasesProvider;

    /**
     * Unscoped TicketSecurityProvider from TicketSecurityModule, passed to the favorite-list,
     * product-list and matcher factories. getTicketSecurityProvider calls the same module method
     * directly.
     */
    private Provider<TicketSecurityProvider> securityProvider;

    private Provider<LogMessageDao> logMessageDaoProvider;

    private Provider<LogMessageRepositoryImpl> logMessageRepositoryImplProvider;

    /**
     * DoubleCheck-wrapped single TicketStorageHelper, built with the component scope. It is shared
     * by the cart view model, the buy use case, both ticket workers and getTicketStorageHelper.
     */
    private Provider<TicketStorageHelper> ticketStorageHelperProvider;

    private Provider<LocationDao> locationDaoProvider;

    private Provider<LocationRepositoryImpl> locationRepositoryImplProvider;

    private Provider<BuyRequestHandler> getBuyRequestHandlerProvider;

    /**
     * Unscoped; placed in the view-model map under BaseCartViewModel, so each lookup-and-get
     * builds a new view model.
     */
    private Provider<BaseCartViewModel> baseCartViewModelProvider;

    private Provider<BaseProductDao> productDaoProvider;

    private Provider<ProductRepositoryImpl> productRepositoryImplProvider;

    /**
     * DoubleCheck-wrapped single Json instance, used by the category repository and injected into
     * ManifestSyncWorker.
     */
    private Provider<Json> jsonProvider;

    private Provider<ManifestSyncScheduler> manifestSyncSchedulerProvider;

    private Provider<CategoryRepositoryImpl> categoryRepositoryImplProvider;

    /**
     * Unscoped; each get() asks the dashboard module for a WorkManager using the application
     * context.
     */
    private Provider<WorkManager> workManagerProvider;

    private Provider<CreditListViewModel> creditListViewModelProvider;

    private Provider<FavoriteDao> favoriteDaoProvider;

    private Provider<FavoriteRepositoryImpl> favoriteRepositoryImplProvider;

    private Provider<FillCategoryTreeWithProductsUseCaseImpl> fillCategoryTreeWithProductsUseCaseImplProvider;

    private Provider<DashboardViewModel> dashboardViewModelProvider;

    private Provider<AccountDeletionRequestHandler> getAccountDeletionRequestHandlerProvider;

    private Provider<AccountDeletionViewModel> accountDeletionViewModelProvider;

    private Provider<ExternalProductViewModel> externalProductViewModelProvider;

    private Provider<FavoriteListViewModel> favoriteListViewModelProvider;

    private Provider<InvocationDao> invocationDaoProvider;

    private Provider<InvocationRepositoryImpl> invocationRepositoryImplProvider;

    private Provider<InvocationListViewModel> invocationListViewModelProvider;

    private Provider<TConnectServerDao> tconnectDaoProvider;

    private Provider<TConnectRepositoryImpl> tConnectRepositoryImplProvider;

    private Provider<InfoOptionViewModel> infoOptionViewModelProvider;

    private Provider<LocationViewModel> locationViewModelProvider;

    private Provider<ForgotPasswordRequestHandler> forgotPasswordHandlerProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<MessageDao> messageDaoProvider;

    private Provider<MessageRepositoryImpl> messageRepositoryImplProvider;

    private Provider<MessageViewModel> messageViewModelProvider;

    private Provider<CartPriceRequestHandler> getCartPriceRequestHandlerProvider;

    private Provider<BrilaVoViewModel> brilaVoViewModelProvider;

    private Provider<HtaccessDao> htaccesDaoProvider;

    private Provider<HtaccessRepositoryImpl> htaccessRepositoryImplProvider;

    private Provider<ReceiptRequestHandler> getReceiptRequestHandlerProvider;

    private Provider<ReceiptViewModel> receiptViewModelProvider;

    private Provider<SeasonTicketRepositoryImpl> seasonTicketRepositoryImplProvider;

    private Provider<ProductRequestHandler> getProductRequestHandlerProvider;

    private Provider<StorableProductRepositoryImpl> storableProductRepositoryImplProvider;

    private Provider<ProductDescriptionAssembler> productDescriptionAssemblerProvider;

    private Provider<SeasonTicketManagementViewModel> seasonTicketManagementViewModelProvider;

    private Provider<SeasonTicketListViewModel> seasonTicketListViewModelProvider;

    private Provider<TConnectRequestHandler> getTConnectRequestHandlerProvider;

    private Provider<TConnectBrowserViewModel> tConnectBrowserViewModelProvider;

    private Provider<TConnectClientListViewModel> tConnectClientListViewModelProvider;

    private Provider<File> fileDirProvider;

    private Provider<TicketUserDao> ticketUserDaoProvider;

    private Provider<TicketUserRepositoryImpl> ticketUserRepositoryImplProvider;

    private Provider<TicketUserListViewModel> ticketUserListViewModelProvider;

    private Provider<TicketUserEditViewModel> ticketUserEditViewModelProvider;

    private Provider<PaymentMethodHandler> paymentMethodHandlerProvider;

    private Provider<SummaryViewModel> summaryViewModelProvider;

    private Provider<PaymentRequestHandler> paymentRequestHandlerProvider;

    private Provider<PaymentViewModel> paymentViewModelProvider;

    private Provider<CustomerDataRequestHandler> getCustomerDataRequestHandlerProvider;

    private Provider<CustomerDataViewModel> customerDataViewModelProvider;

    /**
     * Map from plain view-model class to its unscoped provider, assigned in initialize2. Its
     * values are providers, not view models, so a lookup builds nothing until the provider's get()
     * runs, and each get() builds a new view model.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

    /**
     * Kept as the concrete _Factory type because the assisted-factory _Impl below wraps it
     * directly. The _Factory supplies the injected arguments, and the _Impl adds the ones passed
     * at call time.
     */
    private ProductListViewModel_Factory productListViewModelProvider;

    /**
     * Assisted factory exposed as ProductListViewModel.Factory; it is the value under
     * ProductListViewModel in the saved-state map.
     */
    private Provider<ProductListViewModel.Factory> productListViewModelFactoryProvider;

    private Provider<RenteroLibraryProductMatcher> renteroLibraryProductMatcherProvider;

    private Provider<ProductPresetDao> productPresetDaoProvider;

    private Provider<RenteroLibraryProductPresetMatcher> renteroLibraryProductPresetMatcherProvider;

    private Provider<ProductPresetRepositoryImpl> productPresetRepositoryImplProvider;

    private Provider<ProceedButtonChangeUseCaseImpl> proceedButtonChangeUseCaseImplProvider;

    private Provider<QuickCheckoutPaymentMethodManager> quickCheckoutPaymentMethodManagerProvider;

    private Provider<QuickCheckoutButtonChangeUseCaseImpl> quickCheckoutButtonChangeUseCaseImplProvider;

    private Provider<BuyRequestUseCase> buyRequestUseCaseProvider;

    /**
     * Concrete ProductViewModel factory holding fourteen captured providers; the _Impl below turns
     * it into ProductViewModel.Factory.
     */
    private ProductViewModel_Factory productViewModelProvider;

    private Provider<ProductViewModel.Factory> productViewModelFactoryProvider;

    /**
     * Map from view-model class to a saved-state factory object. Unlike the provider map, each
     * get() of this map calls every entry's get(), so the map holds factory instances.
     */
    private Provider<Map<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>> mapOfClassOfAndSavedStateViewModelFactoryOfProvider;

    /**
     * Concrete factory for MobileShopViewModelSavedStateHandleFactory built over both view-model
     * maps; savedStateHandleFactoryProvider wraps it in assisted form.
     */
    private MobileShopViewModelSavedStateHandleFactory_Factory mobileShopViewModelSavedStateHandleFactoryProvider;

    /**
     * The form handed to BaseCartFragment's viewModelFactoryProvider field and to
     * ProductListFragment's vmFactoryFactory.
     */
    private Provider<MobileShopViewModelSavedStateHandleFactory.Factory> savedStateHandleFactoryProvider;

    private Provider<FavoriteRepositoryWrapperImpl> favoriteRepositoryWrapperImplProvider;

    /**
     * Concrete FavoriteManager factory over favoriteRepositoryWrapperImplProvider; ProductFragment
     * and ExternalProductFragment receive its assisted form.
     */
    private FavoriteManager_Factory favoriteManagerProvider;

    private Provider<FavoriteManager.Factory> favoriteManagerFactoryProvider;

    /**
     * DoubleCheck-wrapped single MobileShopViewModelFactory over the provider map; many fragments
     * below receive this same object.
     */
    private Provider<MobileShopViewModelFactory> mobileShopViewModelFactoryProvider;

    /**
     * Assisted factories for view models that take call-time arguments. TicketListFragment and
     * TicketListPagerFragment share the ticket-list one; TripFragment and BrineRelFragment each
     * have their own.
     */
    private TicketListViewModel_Factory ticketListViewModelProvider;

    private Provider<TicketViewModelModule.TicketListViewModelFactory> ticketListViewModelFactoryProvider;

    private Provider<ConnectTripWithTicketMetaUseCaseImpl> connectTripWithTicketMetaUseCaseImplProvider;

    private TripFragmentViewModel_Factory tripFragmentViewModelProvider;

    private Provider<TripViewModelModule.TripFragmentViewModelFactory> tripFragmentViewModelFactoryProvider;

    private BrineRelViewModel_Factory brineRelViewModelProvider;

    private Provider<BrineRelViewModelModule.BrineRelViewModelFactory> brineRelViewModelFactoryProvider;

    /**
     * Stores the three values the helper methods read, then runs initialize before initialize2.
     * initialize2 reads providers assigned in initialize (the session, cart context storage,
     * paymentRequestHandlerProvider and others), so the order of the two calls must stay as is.
     */
    private MainComponentImpl(DatabaseModule databaseModuleParam, SharedPrefsModule sharedPrefsModuleParam, Context appContextParam, CoroutineScope scopeParam) {
      this.databaseModule = databaseModuleParam;
      this.scope = scopeParam;
      this.appContext = appContextParam;
      initialize(databaseModuleParam, sharedPrefsModuleParam, appContextParam, scopeParam);
      initialize2(databaseModuleParam, sharedPrefsModuleParam, appContextParam, scopeParam);
    }

    /**
     * Looks up the TConnect DAO from the shared database on each call; the first DAO request of
     * any kind triggers creation of the database.
     */
    private TConnectServerDao tConnectServerDao() {
      return DatabaseModule_TconnectDaoFactory.tconnectDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    /**
     * Builds a new repository per call, so getTConnectRepository callers and ManifestSyncWorker
     * each hold their own instance over the same DAO source.
     */
    private TConnectRepositoryImpl tConnectRepositoryImpl() {
      return new TConnectRepositoryImpl(tConnectServerDao());
    }

    /**
     * Same pattern as every DAO helper: it passes the module and the one database to the module's
     * DAO method on each call.
     */
    private StorageDao storageDao() {
      return DatabaseModule_StorageDaoFactory.storageDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    /**
     * Asks the single NetworkComponent for a storage handler each time it runs.
     */
    private StorageRequestHandler storageRequestHandler() {
      return NetworkModule_Companion_StorageHandlerFactory.storageHandler(networkComponentProvider.get());
    }

    /**
     * Builds a complete storage repository on each call. The session and NetworkTimeUtilsImpl are
     * the shared instances; the DAO, handler, dispatchers, preferences wrapper and zone id are
     * obtained anew. Used by the wrapper below and by ManifestSyncWorker and
     * SQLiteToRoomMigrationHelper injection.
     */
    private StorageRepositoryImpl storageRepositoryImpl() {
      return new StorageRepositoryImpl(mobileShopSessionProvider.get(), storageDao(), storageRequestHandler(), networkTimeUtilsImplProvider.get(), new CoDispatchersImpl(), getSharedPrefsWrapper(), MobilityTicketModule_Companion_ZoneIdFactory.create());
    }

    /**
     * Wraps a new StorageRepositoryImpl with new dispatchers and the component scope; each
     * getCustomerStorage call and each LoginFragment injection gets a distinct wrapper and
     * repository.
     */
    private StorageRepositoryWrapperImpl storageRepositoryWrapperImpl() {
      return new StorageRepositoryWrapperImpl(new CoDispatchersImpl(), storageRepositoryImpl(), scope);
    }

    private HtaccessDao htaccessDao() {
      return DatabaseModule_HtaccesDaoFactory.htaccesDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private HtaccessRepositoryImpl htaccessRepositoryImpl() {
      return new HtaccessRepositoryImpl(htaccessDao());
    }

    /**
     * Product DAO from the shared database; productRepositoryImpl() calls this on every use.
     */
    private BaseProductDao baseProductDao() {
      return DatabaseModule_ProductDaoFactory.productDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    /**
     * Builds a new ProductRepositoryImpl per call. Favorites, both matchers, the backend-change
     * use case and several injections call it, so objects built together still hold separate
     * product repositories over the one database.
     */
    private ProductRepositoryImpl productRepositoryImpl() {
      return new ProductRepositoryImpl(baseProductDao(), networkTimeUtilsImplProvider.get());
    }

    private TicketMetaDao2 ticketMetaDao() {
      return DatabaseModule_MetaDaoFactory.metaDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    /**
     * Wraps the shared NetworkTimeUtilsImpl, so every TimeProviderImpl reads from the same
     * NetworkTimeUtilsImpl object.
     */
    private TimeProviderImpl timeProviderImpl() {
      return new TimeProviderImpl(networkTimeUtilsImplProvider.get());
    }

    /**
     * Builds the meta repository from a fresh DAO lookup, new dispatchers and a new
     * TimeProviderImpl. ticketRepositoryImpl() calls this too, so each TicketRepositoryImpl
     * carries its own meta repository.
     */
    private TicketMetaRepositoryImpl ticketMetaRepositoryImpl() {
      return new TicketMetaRepositoryImpl(ticketMetaDao(), new CoDispatchersImpl(), timeProviderImpl());
    }

    private LocationDao locationDao() {
      return DatabaseModule_LocationDaoFactory.locationDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private LocationRepositoryImpl locationRepositoryImpl() {
      return new LocationRepositoryImpl(locationDao());
    }

    private MessageDao messageDao() {
      return DatabaseModule_MessageDaoFactory.messageDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private MessageRepositoryImpl messageRepositoryImpl() {
      return new MessageRepositoryImpl(messageDao());
    }

    private FavoriteDao favoriteDao() {
      return DatabaseModule_FavoriteDaoFactory.favoriteDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    /**
     * Gives FavoriteRepositoryImpl its own new ProductRepositoryImpl. ticketUserRepositoryImpl()
     * in turn builds one of these, so a ticket-user repository holds a favorite repository, which
     * holds a product repository.
     */
    private FavoriteRepositoryImpl favoriteRepositoryImpl() {
      return new FavoriteRepositoryImpl(favoriteDao(), productRepositoryImpl());
    }

    private LogMessageDao logMessageDao() {
      return DatabaseModule_LogMessageDaoFactory.logMessageDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private LogMessageRepositoryImpl logMessageRepositoryImpl() {
      return new LogMessageRepositoryImpl(logMessageDao());
    }

    private ResourceDao resourceDao() {
      return DatabaseModule_ResourceDaoFactory.resourceDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private ResourceRepositoryImpl resourceRepositoryImpl() {
      return new ResourceRepositoryImpl(resourceDao());
    }

    /**
     * Not cached here: each call returns to the module method with the app context. Used when
     * assembling the ticket rendering component.
     */
    private TimeProvider timeProvider() {
      return NetworkTimeModule_Companion_TimeProviderFactory.timeProvider(appContext);
    }

    private TicketMetaDao ticketDao() {
      return DatabaseModule_TicketDaoFactory.ticketDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    /**
     * Builds a new ticket repository per call with its own meta repository. TicketDownloadWorker
     * injection calls this and ticketMetaRepositoryImpl() separately, so the worker's two
     * repositories do not share a meta repository object.
     */
    private TicketRepositoryImpl ticketRepositoryImpl() {
      return new TicketRepositoryImpl(ticketDao(), ticketMetaRepositoryImpl());
    }

    /**
     * Worked case of per-call building: one call creates two TicketMetaRepositoryImpl objects, one
     * inside ticketRepositoryImpl() and one passed directly. Both read DAOs of the same database.
     */
    private MobileShopTicketUseCases mobileShopTicketUseCases() {
      return new MobileShopTicketUseCases(ticketRepositoryImpl(), ticketMetaRepositoryImpl(), appContext);
    }

    /**
     * Keys are the key classes MobilePlus and Nop, each mapped to a component provider rather than
     * an instance. The Nop provider is typed for NopTicketSecurityProvider, so a raw cast places
     * it among GetTicketSecurityProviderUseCase providers. The map is rebuilt on each call.
     */
    private Map<Class<?>, Provider<GetTicketSecurityProviderUseCase>> mapOfClassOfAndProviderOfGetTicketSecurityProviderUseCase() {
      return MapBuilder.<Class<?>, Provider<GetTicketSecurityProviderUseCase>>newMapBuilder(2).put(TicketSecurityProviderKey.MobilePlus.class, mobilePlusSecurityProvider).put(TicketSecurityProviderKey.Nop.class, (Provider) nopTicketSecurityProvider).build();
    }

    /**
     * Each call builds a new multiplex use case over a newly built two-entry map. The providers
     * inside are the component's fields, so the Nop entry still yields the SingleCheck-cached
     * object, while the MobilePlus entry calls its module method on each get().
     */
    private MultiplexGetTicketSecurityProviderUseCase multiplexGetTicketSecurityProviderUseCase() {
      return new MultiplexGetTicketSecurityProviderUseCase(mapOfClassOfAndProviderOfGetTicketSecurityProviderUseCase());
    }

    /**
     * Derives a customer-current handler from the shared network component; used only by
     * getCustomerCurrentRequestWrapper.
     */
    private CustomerCurrentRequestHandler customerCurrentRequestHandler() {
      return NetworkModule_Companion_GetCustomerCurrentHandlerFactory.getCustomerCurrentHandler(networkComponentProvider.get());
    }

    /**
     * Builds a new repository per call over a new SharedPrefsWrapper. The separate factory in
     * quickCheckoutPaymentRepositoryImplProvider, used by the session and manager, yields other
     * instances over the same SharedPreferences.
     */
    private QuickCheckoutPaymentRepositoryImpl quickCheckoutPaymentRepositoryImpl() {
      return new QuickCheckoutPaymentRepositoryImpl(getSharedPrefsWrapper());
    }

    /**
     * New TConnect handler per call from the shared network component; used by
     * getTConnectClientAuthRequestWrapper.
     */
    private TConnectRequestHandler tConnectRequestHandler() {
      return NetworkModule_Companion_GetTConnectRequestHandlerFactory.getTConnectRequestHandler(networkComponentProvider.get());
    }

    /**
     * Ticket handler from the shared network component; both ticket workers call this separately.
     */
    private TicketRequestHandler ticketRequestHandler() {
      return NetworkModule_Companion_GetTicketRequestHandlerFactory.getTicketRequestHandler(networkComponentProvider.get());
    }

    /**
     * Obtains this handler from the network module's product-preset method; only
     * ManifestSyncWorker injection uses it.
     */
    private CyviLinRequestHandler cyviLinRequestHandler() {
      return NetworkModule_Companion_ProductPresetHandlerFactory.productPresetHandler(networkComponentProvider.get());
    }

    /**
     * Header use case over a new htaccess repository; ManifestSyncWorker and
     * resourceDownloadUseCase() each build their own.
     */
    private HtaccessHeaderUseCaseImpl htaccessHeaderUseCaseImpl() {
      return new HtaccessHeaderUseCaseImpl(htaccessRepositoryImpl());
    }

    private SemesterDao semesterDao() {
      return DatabaseModule_SemesterDaoFactory.semesterDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private SemesterRepositoryImpl semesterRepositoryImpl() {
      // Semester repository over a fresh DAO lookup; ManifestSyncWorker and ViewTypeDateFixed
      // injection use it.
      return new SemesterRepositoryImpl(semesterDao());
    }

    private HolidayDao holidayDao() {
      return DatabaseModule_HolidayDaoFactory.holidayDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private HolidayRepositoryImpl holidayRepositoryImpl() {
      // The holiday repository takes the zone id from the ticket module; only ManifestSyncWorker
      // injection uses it.
      return new HolidayRepositoryImpl(holidayDao(), MobilityTicketModule_Companion_ZoneIdFactory.create());
    }

    private ProductPresetDao productPresetDao() {
      return DatabaseModule_ProductPresetDaoFactory.productPresetDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private ProductPresetRepositoryImpl productPresetRepositoryImpl() {
      // Preset repository used by the preset-matcher helper, ManifestSyncWorker and
      // ProductPresetRepositoryWrapper injection, each with its own instance.
      return new ProductPresetRepositoryImpl(productPresetDao());
    }

    private MessagesRequestHandler messagesRequestHandler() {
      return NetworkModule_Companion_MessageHandlerFactory.messageHandler(networkComponentProvider.get());
    }

    private ProductRequestHandler productRequestHandler() {
      return NetworkModule_Companion_GetProductRequestHandlerFactory.getProductRequestHandler(networkComponentProvider.get());
    }

    private ManifestRequestHandler manifestRequestHandler() {
      return NetworkModule_Companion_GetManifestRequestHandlerFactory.getManifestRequestHandler(networkComponentProvider.get());
    }

    private InvocationDao invocationDao() {
      return DatabaseModule_InvocationDaoFactory.invocationDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private InvocationRepositoryImpl invocationRepositoryImpl() {
      // Invocation repository for InvocationRepositoryWrapper injection; the view model uses the
      // separate provider-based factory.
      return new InvocationRepositoryImpl(invocationDao());
    }

    private CreditInfoDao creditInfoDao() {
      return DatabaseModule_CreditInfoDaoFactory.creditInfoDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private CreditRepositoryImpl creditRepositoryImpl() {
      return new CreditRepositoryImpl(creditInfoDao());
    }

    private TripDao tripDao() {
      return DatabaseModule_TripDaoFactory.tripDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private TripRepositoryImpl tripRepositoryImpl() {
      return new TripRepositoryImpl(tripDao());
    }

    private ResourceRequestHandler resourceRequestHandler() {
      return NetworkModule_Companion_ResourceHandlerFactory.resourceHandler(networkComponentProvider.get());
    }

    /**
     * Builds the download use case from the context, a new header use case, a new resource handler
     * and a new log repository; TicketSyncWorker and ResourceWorker each receive their own
     * instance.
     */
    private ResourceDownloadUseCase resourceDownloadUseCase() {
      return new ResourceDownloadUseCase(appContext, htaccessHeaderUseCaseImpl(), resourceRequestHandler(), logMessageRepositoryImpl());
    }

    private SyncRequestHandler syncRequestHandler() {
      return NetworkModule_Companion_SynHandlerFactory.synHandler(networkComponentProvider.get());
    }

    private LogRequestHandler logRequestHandler() {
      return NetworkModule_Companion_LogHandlerFactory.logHandler(networkComponentProvider.get());
    }

    /**
     * Directory for ticket-user repositories, resolved from the context on each call.
     */
    private File file() {
      return TicketUserModule_Companion_FileDirFactory.fileDir(appContext);
    }

    private TicketUserDao ticketUserDao() {
      return DatabaseModule_TicketUserDaoFactory.ticketUserDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private TicketUserRepositoryImpl ticketUserRepositoryImpl() {
      // Builds a ticket-user repository over the file directory, a DAO and a new
      // FavoriteRepositoryImpl; ViewTypeTicketUser and SQLiteToRoomMigrationHelper injection each
      // call it.
      return new TicketUserRepositoryImpl(file(), ticketUserDao(), favoriteRepositoryImpl());
    }

    /**
     * LegacyMigrations reading through a new SharedPrefsWrapper; only SQLiteToRoomMigrationHelper
     * injection uses it.
     */
    private LegacyMigrations legacyMigrations() {
      return new LegacyMigrations(getSharedPrefsWrapper());
    }

    private TopSellerDao topSellerDao() {
      return DatabaseModule_TopSellerDaoFactory.topSellerDao(databaseModule, provideRoomDatabaseProvider.get());
    }

    private TopSellerRepositoryImpl topSellerRepositoryImpl() {
      return new TopSellerRepositoryImpl(topSellerDao());
    }

    /**
     * Builds the matcher with a new product repository and a security provider from
     * getTicketSecurityProvider. The provider-based renteroLibraryProductMatcherProvider used by
     * ProductViewModel builds the same type from providers instead.
     */
    private RenteroLibraryProductMatcher renteroLibraryProductMatcher() {
      return new RenteroLibraryProductMatcher(productRepositoryImpl(), getTicketSecurityProvider());
    }

    private RenteroLibraryProductPresetMatcher renteroLibraryProductPresetMatcher() {
      // Needs a new product repository, a new preset repository, the shared network time and a
      // security provider; only the preset-matcher wrapper injection calls it.
      return new RenteroLibraryProductPresetMatcher(productRepositoryImpl(), productPresetRepositoryImpl(), networkTimeUtilsImplProvider.get(), getTicketSecurityProvider());
    }

    private EmailRequestHandler emailRequestHandler() {
      return NetworkModule_Companion_GetEmailRequestHandlerFactory.getEmailRequestHandler(networkComponentProvider.get());
    }

    private CustomerLoginRequestHandler customerLoginRequestHandler() {
      // The handler comes from the network module's customer-login-credentials method; only
      // CustomerLoginCredentialsFragment injection uses it.
      return NetworkModule_Companion_GetCustomerLoginCredentialsRequestHelperFactory.getCustomerLoginCredentialsRequestHelper(networkComponentProvider.get());
    }

    /**
     * First half of provider setup. Each factory captures provider fields already assigned, so a
     * field must be assigned before any line that passes it. The session is the exception: it is
     * handed out as an empty DelegateFactory and filled once its own inputs exist. No database,
     * network component or session is built here.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final DatabaseModule databaseModuleParam,
        final SharedPrefsModule sharedPrefsModuleParam, final Context appContextParam,
        final CoroutineScope scopeParam) {
      // Assigned first because most factories below take appContextProvider.
      this.appContextProvider = InstanceFactory.create(appContextParam);
      // One database per component: DoubleCheck makes the module's create method run at most once,
      // even if DAOs are first requested on several threads.
      this.provideRoomDatabaseProvider = DoubleCheck.provider(DatabaseModule_ProvideRoomDatabaseFactory.create(databaseModuleParam, appContextProvider));
      // One SharedPreferences per component, created on first get() through the SharedPrefsModule.
      this.provideSharedPreferencesProvider = DoubleCheck.provider(SharedPrefsModule_ProvideSharedPreferencesFactory.create(sharedPrefsModuleParam, appContextProvider));
      // CoDispatchersImpl_Factory.create() is passed as a raw Provider of the dispatcher
      // interface; it is unscoped, so each wrapper gets new dispatchers.
      this.sharedPrefsWrapperProvider = SharedPrefsWrapper_Factory.create(provideSharedPreferencesProvider, (Provider) CoDispatchersImpl_Factory.create());
      // Assigned before the network component, NetworkTimeUtilsImpl and the session, all of which
      // capture it.
      this.timeProvider = NetworkTimeModule_Companion_TimeProviderFactory.create(appContextProvider);
      // Placeholder that breaks the cycle session → login handler → network component → auth
      // provider → session. Factories may capture it now, but a get() on it before setDelegate
      // below throws IllegalStateException.
      this.mobileShopSessionProvider = new DelegateFactory<>();
      // AuthProviderImpl_Factory only stores the placeholder here; reading it waits until an
      // AuthProviderImpl is built, after the delegate is set.
      this.authProviderImplProvider = AuthProviderImpl_Factory.create(mobileShopSessionProvider);
      // One NetworkComponent per component, built on first get() from the context, time provider
      // and auth provider.
      this.networkComponentProvider = DoubleCheck.provider(NetworkModule_Companion_NetworkComponentFactory.create(appContextProvider, timeProvider, authProviderImplProvider));
      this.loginHandlerProvider = NetworkModule_Companion_LoginHandlerFactory.create(networkComponentProvider);
      this.storageDaoProvider = DatabaseModule_StorageDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.storageHandlerProvider = NetworkModule_Companion_StorageHandlerFactory.create(networkComponentProvider);
      // Scoped so that everything reading network time shares one NetworkTimeUtilsImpl, which
      // itself reads the unscoped time provider.
      this.networkTimeUtilsImplProvider = DoubleCheck.provider(NetworkTimeUtilsImpl_Factory.create(timeProvider));
      // Captures the session placeholder; this is harmless because no StorageRepositoryImpl is
      // built before the delegate is set. Login/logout helpers and the season-ticket repository
      // build their storage repositories from this provider.
      this.storageRepositoryImplProvider = StorageRepositoryImpl_Factory.create(mobileShopSessionProvider, storageDaoProvider, storageHandlerProvider, (Provider) networkTimeUtilsImplProvider, (Provider) CoDispatchersImpl_Factory.create(), sharedPrefsWrapperProvider, MobilityTicketModule_Companion_ZoneIdFactory.create());
      this.metaDaoProvider = DatabaseModule_MetaDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.timeProviderImplProvider = TimeProviderImpl_Factory.create((Provider) networkTimeUtilsImplProvider);
      // Each meta repository from this provider gets new dispatchers and a new TimeProviderImpl
      // over the shared NetworkTimeUtilsImpl.
      this.ticketMetaRepositoryImplProvider = TicketMetaRepositoryImpl_Factory.create(metaDaoProvider, (Provider) CoDispatchersImpl_Factory.create(), (Provider) timeProviderImplProvider);
      this.ticketDaoProvider = DatabaseModule_TicketDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.ticketRepositoryImplProvider = TicketRepositoryImpl_Factory.create(ticketDaoProvider, (Provider) ticketMetaRepositoryImplProvider);
      this.creditInfoDaoProvider = DatabaseModule_CreditInfoDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.creditRepositoryImplProvider = CreditRepositoryImpl_Factory.create(creditInfoDaoProvider);
      this.tripDaoProvider = DatabaseModule_TripDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.tripRepositoryImplProvider = TripRepositoryImpl_Factory.create(tripDaoProvider);
      this.topSellerDaoProvider = DatabaseModule_TopSellerDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.topSellerRepositoryImplProvider = TopSellerRepositoryImpl_Factory.create(topSellerDaoProvider);
      // Scoped so that every screen and the backend-change use case see one cart context object,
      // read through the context and a preferences wrapper.
      this.cartContextStorageProvider = DoubleCheck.provider(CartContextStorage_Factory.create(appContextProvider, sharedPrefsWrapperProvider));
      // The logout helper collects providers for storage, ticket meta, credit, trip, top-seller
      // and cart storage. ticketMetaRepositoryImplProvider fills two parameters, and since it is
      // unscoped each get() yields a separate instance.
      this.logoutHelperProvider = LogoutHelper_Factory.create(appContextProvider, (Provider) storageRepositoryImplProvider, (Provider) ticketMetaRepositoryImplProvider, (Provider) ticketMetaRepositoryImplProvider, (Provider) creditRepositoryImplProvider, (Provider) tripRepositoryImplProvider, (Provider) topSellerRepositoryImplProvider, (Provider) cartContextStorageProvider, (Provider) CoDispatchersImpl_Factory.create());
      // Login helper over the storage-repository provider and new dispatchers; the session factory
      // below receives it.
      this.loginHelperProvider = LoginHelper_Factory.create((Provider) storageRepositoryImplProvider, (Provider) CoDispatchersImpl_Factory.create());
      this.scopeProvider = InstanceFactory.create(scopeParam);
      this.quickCheckoutPaymentRepositoryImplProvider = QuickCheckoutPaymentRepositoryImpl_Factory.create(sharedPrefsWrapperProvider);
      // Closes the cycle. The real session factory, wrapped in DoubleCheck for a single instance,
      // becomes the placeholder's delegate, and from here on every holder of
      // mobileShopSessionProvider gets that one session. A second setDelegate on the same
      // DelegateFactory throws, so this line runs once.
      DelegateFactory.setDelegate(mobileShopSessionProvider, DoubleCheck.provider(MobileShopSession_Factory.create(appContextProvider, sharedPrefsWrapperProvider, loginHandlerProvider, logoutHelperProvider, loginHelperProvider, timeProvider, (Provider) CoDispatchersImpl_Factory.create(), scopeProvider, (Provider) quickCheckoutPaymentRepositoryImplProvider)));
      // Unscoped MobilePlus provider over the context and time provider; it becomes one of the two
      // entries in the security-provider map.
      this.mobilePlusSecurityProvider = SecureTicketingFeatureMelridexModule_MobilePlusSecurityProviderFactory.create(appContextProvider, timeProvider);
      this.nopTicketSecurityProvider = SingleCheck.provider(NopTicketSecurityProvider_Factory.create());
      this.provideInformativeExceptionHandlerProvider = ExceptionUiHandlersModule_Companion_ProvideInformativeExceptionHandlerFactory.create(appContextProvider);
      // Sized for exactly one individual provider and no collection providers; each get() builds a
      // set containing the informative handler.
      this.setOfExceptionUiHandlerProvider = SetFactory.<ExceptionUiHandler>builder(1, 0).addProvider(provideInformativeExceptionHandlerProvider).build();
      // SingleCheck caches the component after the first get(); the handler set is read only then.
      this.exceptionHandlingUiComponentProvider = SingleCheck.provider(ExceptionHandlingUiComponent_Factory.create(setOfExceptionUiHandlerProvider));
      this.getSubscriptionRequestHandlerProvider = NetworkModule_Companion_GetSubscriptionRequestHandlerFactory.create(networkComponentProvider);
      this.coilDrawableWrapperProvider = CoilDrawableWrapper_Factory.create(appContextProvider);
      this.resourceDaoProvider = DatabaseModule_ResourceDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.resourceRepositoryImplProvider = ResourceRepositoryImpl_Factory.create(resourceDaoProvider);
      // Wrapper over the context, a repository provider and dispatchers; the payment-method
      // appearance mapper and LoginViewModel read it.
      this.resourceRepositoryWrapperProvider = ResourceRepositoryWrapper_Factory.create(appContextProvider, (Provider) resourceRepositoryImplProvider, (Provider) CoDispatchersImpl_Factory.create());
      this.paymentMethodAppearanceMapperProvider = PaymentMethodAppearanceMapper_Factory.create(resourceRepositoryWrapperProvider, coilDrawableWrapperProvider);
      // Scoped single subscription use cases, built from the scope, subscription handler, image
      // wrapper, appearance mapper, time provider and session.
      this.mobileShopSubscriptionUseCasesProvider = DoubleCheck.provider(MobileShopSubscriptionUseCases_Factory.create(scopeProvider, getSubscriptionRequestHandlerProvider, coilDrawableWrapperProvider, paymentMethodAppearanceMapperProvider, timeProvider, mobileShopSessionProvider));
      this.securityProvider = TicketSecurityModule_Companion_SecurityProviderFactory.create(appContextProvider);
      this.logMessageDaoProvider = DatabaseModule_LogMessageDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.logMessageRepositoryImplProvider = LogMessageRepositoryImpl_Factory.create(logMessageDaoProvider);
      // Scoped single ticket storage helper over ticket, meta and log repository providers plus
      // the component scope and dispatchers.
      this.ticketStorageHelperProvider = DoubleCheck.provider(TicketStorageHelper_Factory.create(appContextProvider, (Provider) ticketRepositoryImplProvider, (Provider) ticketMetaRepositoryImplProvider, (Provider) logMessageRepositoryImplProvider, scopeProvider, (Provider) CoDispatchersImpl_Factory.create()));
      this.locationDaoProvider = DatabaseModule_LocationDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.locationRepositoryImplProvider = LocationRepositoryImpl_Factory.create(locationDaoProvider);
      this.getBuyRequestHandlerProvider = NetworkModule_Companion_GetBuyRequestHandlerFactory.create(networkComponentProvider);
      // Cart view model over locations, the buy handler, dispatchers, network time, the shared
      // ticket storage helper, credits and the session.
      this.baseCartViewModelProvider = BaseCartViewModel_Factory.create((Provider) locationRepositoryImplProvider, getBuyRequestHandlerProvider, (Provider) CoDispatchersImpl_Factory.create(), (Provider) networkTimeUtilsImplProvider, ticketStorageHelperProvider, (Provider) creditRepositoryImplProvider, mobileShopSessionProvider);
      this.productDaoProvider = DatabaseModule_ProductDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      // Each ProductRepositoryImpl from this provider gets a fresh product DAO and the shared
      // NetworkTimeUtilsImpl.
      this.productRepositoryImplProvider = ProductRepositoryImpl_Factory.create(productDaoProvider, (Provider) networkTimeUtilsImplProvider);
      // Scoped single Json instance shared by the category repository and ManifestSyncWorker.
      this.jsonProvider = DoubleCheck.provider(DefaultJsonModule_Companion_NetworkComponentFactory.create());
      this.manifestSyncSchedulerProvider = ManifestSyncScheduler_Factory.create(appContextProvider);
      // The category repository reads both the preferences wrapper and the raw SharedPreferences,
      // plus the single Json and a manifest sync scheduler.
      this.categoryRepositoryImplProvider = CategoryRepositoryImpl_Factory.create(sharedPrefsWrapperProvider, (Provider) CoDispatchersImpl_Factory.create(), jsonProvider, provideSharedPreferencesProvider, manifestSyncSchedulerProvider);
      // Unscoped WorkManager provider, read by the credit-list, dashboard and ticket-list view
      // models.
      this.workManagerProvider = DashboardViewModelModule_Companion_WorkManagerFactory.create(appContextProvider);
      this.creditListViewModelProvider = CreditListViewModel_Factory.create((Provider) creditRepositoryImplProvider, (Provider) productRepositoryImplProvider, (Provider) categoryRepositoryImplProvider, workManagerProvider);
      this.favoriteDaoProvider = DatabaseModule_FavoriteDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.favoriteRepositoryImplProvider = FavoriteRepositoryImpl_Factory.create(favoriteDaoProvider, (Provider) productRepositoryImplProvider);
      this.fillCategoryTreeWithProductsUseCaseImplProvider = FillCategoryTreeWithProductsUseCaseImpl_Factory.create((Provider) categoryRepositoryImplProvider, (Provider) productRepositoryImplProvider, (Provider) networkTimeUtilsImplProvider);
      // The dashboard view model takes the most inputs in initialize: category, product,
      // top-seller, trip, meta, favorite and credit repositories, the category-tree use case,
      // WorkManager and network time. Each view model gets new repository instances from these
      // providers.
      this.dashboardViewModelProvider = DashboardViewModel_Factory.create((Provider) categoryRepositoryImplProvider, (Provider) productRepositoryImplProvider, (Provider) topSellerRepositoryImplProvider, (Provider) tripRepositoryImplProvider, (Provider) ticketMetaRepositoryImplProvider, (Provider) CoDispatchersImpl_Factory.create(), (Provider) favoriteRepositoryImplProvider, (Provider) fillCategoryTreeWithProductsUseCaseImplProvider, (Provider) creditRepositoryImplProvider, workManagerProvider, (Provider) networkTimeUtilsImplProvider);
      this.getAccountDeletionRequestHandlerProvider = NetworkModule_Companion_GetAccountDeletionRequestHandlerFactory.create(networkComponentProvider);
      this.accountDeletionViewModelProvider = AccountDeletionViewModel_Factory.create(mobileShopSessionProvider, getAccountDeletionRequestHandlerProvider);
      this.externalProductViewModelProvider = ExternalProductViewModel_Factory.create((Provider) favoriteRepositoryImplProvider, (Provider) productRepositoryImplProvider, (Provider) CoDispatchersImpl_Factory.create());
      this.favoriteListViewModelProvider = FavoriteListViewModel_Factory.create((Provider) favoriteRepositoryImplProvider, (Provider) productRepositoryImplProvider, (Provider) CoDispatchersImpl_Factory.create(), securityProvider);
      this.invocationDaoProvider = DatabaseModule_InvocationDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.invocationRepositoryImplProvider = InvocationRepositoryImpl_Factory.create(invocationDaoProvider);
      this.invocationListViewModelProvider = InvocationListViewModel_Factory.create((Provider) invocationRepositoryImplProvider);
      this.tconnectDaoProvider = DatabaseModule_TconnectDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.tConnectRepositoryImplProvider = TConnectRepositoryImpl_Factory.create(tconnectDaoProvider);
      this.infoOptionViewModelProvider = InfoOptionViewModel_Factory.create((Provider) tConnectRepositoryImplProvider);
      this.locationViewModelProvider = LocationViewModel_Factory.create((Provider) locationRepositoryImplProvider);
      this.forgotPasswordHandlerProvider = NetworkModule_Companion_ForgotPasswordHandlerFactory.create(networkComponentProvider);
      // The login view model combines TConnect data, the resource wrapper, login and
      // forgot-password handlers, preferences and dispatchers.
      this.loginViewModelProvider = LoginViewModel_Factory.create((Provider) tConnectRepositoryImplProvider, resourceRepositoryWrapperProvider, loginHandlerProvider, forgotPasswordHandlerProvider, sharedPrefsWrapperProvider, (Provider) CoDispatchersImpl_Factory.create());
      this.messageDaoProvider = DatabaseModule_MessageDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.messageRepositoryImplProvider = MessageRepositoryImpl_Factory.create(messageDaoProvider);
      this.messageViewModelProvider = MessageViewModel_Factory.create((Provider) messageRepositoryImplProvider, sharedPrefsWrapperProvider, (Provider) networkTimeUtilsImplProvider);
      this.getCartPriceRequestHandlerProvider = NetworkModule_Companion_GetCartPriceRequestHandlerFactory.create(networkComponentProvider);
      this.brilaVoViewModelProvider = BrilaVoViewModel_Factory.create((Provider) CoDispatchersImpl_Factory.create(), (Provider) productRepositoryImplProvider, getCartPriceRequestHandlerProvider, cartContextStorageProvider, mobileShopSessionProvider);
      this.htaccesDaoProvider = DatabaseModule_HtaccesDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.htaccessRepositoryImplProvider = HtaccessRepositoryImpl_Factory.create(htaccesDaoProvider);
      this.getReceiptRequestHandlerProvider = NetworkModule_Companion_GetReceiptRequestHandlerFactory.create(networkComponentProvider);
      this.receiptViewModelProvider = ReceiptViewModel_Factory.create((Provider) htaccessRepositoryImplProvider, (Provider) CoDispatchersImpl_Factory.create(), getReceiptRequestHandlerProvider);
      // The season-ticket repository wraps the storage-repository provider and new dispatchers.
      this.seasonTicketRepositoryImplProvider = SeasonTicketRepositoryImpl_Factory.create((Provider) CoDispatchersImpl_Factory.create(), (Provider) storageRepositoryImplProvider);
      this.getProductRequestHandlerProvider = NetworkModule_Companion_GetProductRequestHandlerFactory.create(networkComponentProvider);
      this.storableProductRepositoryImplProvider = StorableProductRepositoryImpl_Factory.create((Provider) CoDispatchersImpl_Factory.create(), getProductRequestHandlerProvider);
      this.productDescriptionAssemblerProvider = ProductDescriptionAssembler_Factory.create(appContextProvider);
      // The season-ticket management view model reads season tickets, local and remote products,
      // and the product description assembler.
      this.seasonTicketManagementViewModelProvider = SeasonTicketManagementViewModel_Factory.create((Provider) seasonTicketRepositoryImplProvider, (Provider) productRepositoryImplProvider, (Provider) storableProductRepositoryImplProvider, productDescriptionAssemblerProvider, (Provider) CoDispatchersImpl_Factory.create());
      this.seasonTicketListViewModelProvider = SeasonTicketListViewModel_Factory.create((Provider) storableProductRepositoryImplProvider, (Provider) networkTimeUtilsImplProvider);
      this.getTConnectRequestHandlerProvider = NetworkModule_Companion_GetTConnectRequestHandlerFactory.create(networkComponentProvider);
      this.tConnectBrowserViewModelProvider = TConnectBrowserViewModel_Factory.create((Provider) tConnectRepositoryImplProvider, getTConnectRequestHandlerProvider, mobileShopSessionProvider);
      this.tConnectClientListViewModelProvider = TConnectClientListViewModel_Factory.create(getTConnectRequestHandlerProvider);
      this.fileDirProvider = TicketUserModule_Companion_FileDirFactory.create(appContextProvider);
      this.ticketUserDaoProvider = DatabaseModule_TicketUserDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      // The provider-based ticket-user repository uses the same three inputs as
      // ticketUserRepositoryImpl().
      this.ticketUserRepositoryImplProvider = TicketUserRepositoryImpl_Factory.create(fileDirProvider, ticketUserDaoProvider, (Provider) favoriteRepositoryImplProvider);
      this.ticketUserListViewModelProvider = TicketUserListViewModel_Factory.create((Provider) ticketUserRepositoryImplProvider);
      this.ticketUserEditViewModelProvider = TicketUserEditViewModel_Factory.create((Provider) ticketUserRepositoryImplProvider, (Provider) CoDispatchersImpl_Factory.create());
      this.paymentMethodHandlerProvider = PaymentMethodHandler_Factory.create(appContextProvider);
      // The summary view model reads cart prices, the session, the shared cart context,
      // dispatchers, the payment method handler and products.
      this.summaryViewModelProvider = SummaryViewModel_Factory.create(getCartPriceRequestHandlerProvider, mobileShopSessionProvider, cartContextStorageProvider, (Provider) CoDispatchersImpl_Factory.create(), paymentMethodHandlerProvider, (Provider) productRepositoryImplProvider);
      // Assigned last in initialize because initialize2's payment view model is the first to
      // capture it.
      this.paymentRequestHandlerProvider = NetworkModule_Companion_PaymentRequestHandlerFactory.create(networkComponentProvider);
    }

    /**
     * Second half of provider setup; it reads providers assigned in initialize and must run after
     * it. It adds the remaining view-model providers, both view-model maps and the assisted
     * factories handed to fragments.
     */
    @SuppressWarnings("unchecked")
    private void initialize2(final DatabaseModule databaseModuleParam,
        final SharedPrefsModule sharedPrefsModuleParam, final Context appContextParam,
        final CoroutineScope scopeParam) {
      // Reads paymentRequestHandlerProvider from the end of initialize, along with the shared cart
      // context, the cart-price handler and the session.
      this.paymentViewModelProvider = PaymentViewModel_Factory.create(paymentRequestHandlerProvider, cartContextStorageProvider, getCartPriceRequestHandlerProvider, mobileShopSessionProvider);
      this.getCustomerDataRequestHandlerProvider = NetworkModule_Companion_GetCustomerDataRequestHandlerFactory.create(networkComponentProvider);
      this.customerDataViewModelProvider = CustomerDataViewModel_Factory.create((Provider) CoDispatchersImpl_Factory.create(), getCustomerDataRequestHandlerProvider);
      // Keys are 22 plain view-model classes, and 22 is the size passed to the builder.
      // MapProviderFactory yields a map of the providers themselves, so building the map creates
      // no view models. A factory that looks up LoginViewModel.class and calls get() builds a new
      // LoginViewModel each time.
      this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, Provider<ViewModel>>builder(22).put(BaseCartViewModel.class, (Provider) baseCartViewModelProvider).put(CreditListViewModel.class, (Provider) creditListViewModelProvider).put(DashboardViewModel.class, (Provider) dashboardViewModelProvider).put(AccountDeletionViewModel.class, (Provider) accountDeletionViewModelProvider).put(ExternalProductViewModel.class, (Provider) externalProductViewModelProvider).put(FavoriteListViewModel.class, (Provider) favoriteListViewModelProvider).put(InvocationListViewModel.class, (Provider) invocationListViewModelProvider).put(InfoOptionViewModel.class, (Provider) infoOptionViewModelProvider).put(LocationViewModel.class, (Provider) locationViewModelProvider).put(LoginViewModel.class, (Provider) loginViewModelProvider).put(MessageViewModel.class, (Provider) messageViewModelProvider).put(BrilaVoViewModel.class, (Provider) brilaVoViewModelProvider).put(ReceiptViewModel.class, (Provider) receiptViewModelProvider).put(SeasonTicketManagementViewModel.class, (Provider) seasonTicketManagementViewModelProvider).put(SeasonTicketListViewModel.class, (Provider) seasonTicketListViewModelProvider).put(TConnectBrowserViewModel.class, (Provider) tConnectBrowserViewModelProvider).put(TConnectClientListViewModel.class, (Provider) tConnectClientListViewModelProvider).put(TicketUserListViewModel.class, (Provider) ticketUserListViewModelProvider).put(TicketUserEditViewModel.class, (Provider) ticketUserEditViewModelProvider).put(SummaryViewModel.class, (Provider) summaryViewModelProvider).put(PaymentViewModel.class, (Provider) paymentViewModelProvider).put(CustomerDataViewModel.class, (Provider) customerDataViewModelProvider).build();
      // Captures the category-tree use case and the security provider; the _Impl on the next line
      // adds the call-time arguments.
      this.productListViewModelProvider = ProductListViewModel_Factory.create((Provider) fillCategoryTreeWithProductsUseCaseImplProvider, securityProvider);
      this.productListViewModelFactoryProvider = ProductListViewModel_Factory_Impl.create(productListViewModelProvider);
      // Provider-based matcher for ProductViewModel; the matcher wrapper injection uses
      // renteroLibraryProductMatcher() instead.
      this.renteroLibraryProductMatcherProvider = RenteroLibraryProductMatcher_Factory.create((Provider) productRepositoryImplProvider, securityProvider);
      this.productPresetDaoProvider = DatabaseModule_ProductPresetDaoFactory.create(databaseModuleParam, provideRoomDatabaseProvider);
      this.productPresetRepositoryImplProvider = ProductPresetRepositoryImpl_Factory.create(productPresetDaoProvider);
      // Provider-based preset matcher over product, preset, network-time and security providers,
      // passed to ProductViewModel.
      this.renteroLibraryProductPresetMatcherProvider = RenteroLibraryProductPresetMatcher_Factory.create((Provider) productRepositoryImplProvider, (Provider) productPresetRepositoryImplProvider, (Provider) networkTimeUtilsImplProvider, securityProvider);
      this.proceedButtonChangeUseCaseImplProvider = ProceedButtonChangeUseCaseImpl_Factory.create(paymentMethodHandlerProvider);
      // Scoped single quick-checkout manager over the context, session and quick-checkout
      // repository provider.
      this.quickCheckoutPaymentMethodManagerProvider = DoubleCheck.provider(QuickCheckoutPaymentMethodManager_Factory.create(appContextProvider, mobileShopSessionProvider, (Provider) quickCheckoutPaymentRepositoryImplProvider));
      // Reads the scoped manager, so every button use case built from it consults the same manager
      // object.
      this.quickCheckoutButtonChangeUseCaseImplProvider = QuickCheckoutButtonChangeUseCaseImpl_Factory.create(sharedPrefsWrapperProvider, mobileShopSessionProvider, quickCheckoutPaymentMethodManagerProvider);
      // The buy use case shares the buy handler, network time, ticket storage helper and credit
      // repository provider with the cart view model.
      this.buyRequestUseCaseProvider = BuyRequestUseCase_Factory.create(appContextProvider, mobileShopSessionProvider, getBuyRequestHandlerProvider, (Provider) networkTimeUtilsImplProvider, ticketStorageHelperProvider, (Provider) creditRepositoryImplProvider);
      // ProductViewModel uses the assisted pattern: these fourteen providers are captured now, and
      // the _Impl below adds the arguments given at creation time.
      this.productViewModelProvider = ProductViewModel_Factory.create((Provider) creditRepositoryImplProvider, (Provider) productRepositoryImplProvider, (Provider) topSellerRepositoryImplProvider, (Provider) favoriteRepositoryImplProvider, (Provider) tConnectRepositoryImplProvider, renteroLibraryProductMatcherProvider, renteroLibraryProductPresetMatcherProvider, cartContextStorageProvider, getCartPriceRequestHandlerProvider, mobileShopSessionProvider, sharedPrefsWrapperProvider, proceedButtonChangeUseCaseImplProvider, quickCheckoutButtonChangeUseCaseImplProvider, buyRequestUseCaseProvider);
      this.productViewModelFactoryProvider = ProductViewModel_Factory_Impl.create(productViewModelProvider);
      // Two entries, ProductListViewModel and ProductViewModel. MapFactory calls each provider's
      // get() whenever the map itself is fetched, so the map contains the assisted factory
      // objects.
      this.mapOfClassOfAndSavedStateViewModelFactoryOfProvider = MapFactory.<Class<? extends ViewModel>, SavedStateViewModelFactory<?>>builder(2).put(ProductListViewModel.class, (Provider) productListViewModelFactoryProvider).put(ProductViewModel.class, (Provider) productViewModelFactoryProvider).build();
      // Combines the plain provider map and the saved-state factory map, so one factory object can
      // serve both kinds of view model.
      this.mobileShopViewModelSavedStateHandleFactoryProvider = MobileShopViewModelSavedStateHandleFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider, mapOfClassOfAndSavedStateViewModelFactoryOfProvider);
      this.savedStateHandleFactoryProvider = MobileShopViewModelSavedStateHandleFactory_Factory_Impl.create(mobileShopViewModelSavedStateHandleFactoryProvider);
      // Favorite wrapper over the context, favorite repository provider and dispatchers;
      // FavoriteManager is built on top of it.
      this.favoriteRepositoryWrapperImplProvider = FavoriteRepositoryWrapperImpl_Factory.create(appContextProvider, (Provider) favoriteRepositoryImplProvider, (Provider) CoDispatchersImpl_Factory.create());
      this.favoriteManagerProvider = FavoriteManager_Factory.create((Provider) favoriteRepositoryWrapperImplProvider);
      this.favoriteManagerFactoryProvider = FavoriteManager_Factory_Impl.create(favoriteManagerProvider);
      // Scoped single MobileShopViewModelFactory over the plain provider map only; view models
      // needing saved state are reached through savedStateHandleFactoryProvider instead.
      this.mobileShopViewModelFactoryProvider = DoubleCheck.provider(MobileShopViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
      // The ticket-list view model reads trips, TConnect data, ticket meta, WorkManager, network
      // time and the session; the _Impl on the next line adds the call-time arguments.
      this.ticketListViewModelProvider = TicketListViewModel_Factory.create((Provider) tripRepositoryImplProvider, (Provider) tConnectRepositoryImplProvider, (Provider) ticketMetaRepositoryImplProvider, workManagerProvider, (Provider) networkTimeUtilsImplProvider, mobileShopSessionProvider);
      this.ticketListViewModelFactoryProvider = TicketViewModelModule_TicketListViewModelFactory_Impl.create(ticketListViewModelProvider);
      // Use case linking trips to ticket meta data over trip, meta and network-time providers; the
      // trip view model is its only consumer here.
      this.connectTripWithTicketMetaUseCaseImplProvider = ConnectTripWithTicketMetaUseCaseImpl_Factory.create((Provider) tripRepositoryImplProvider, (Provider) ticketMetaRepositoryImplProvider, (Provider) networkTimeUtilsImplProvider);
      this.tripFragmentViewModelProvider = TripFragmentViewModel_Factory.create((Provider) connectTripWithTicketMetaUseCaseImplProvider);
      this.tripFragmentViewModelFactoryProvider = TripViewModelModule_TripFragmentViewModelFactory_Impl.create(tripFragmentViewModelProvider);
      // This factory takes no injected providers, so all inputs of the view model come through the
      // assisted _Impl.
      this.brineRelViewModelProvider = BrineRelViewModel_Factory.create();
      this.brineRelViewModelFactoryProvider = BrineRelViewModelModule_BrineRelViewModelFactory_Impl.create(brineRelViewModelProvider);
    }

    @Override
    public TConnectRepository getTConnectRepository() {
      // Builds a new repository per call; results of two calls are separate objects over the same
      // database.
      return tConnectRepositoryImpl();
    }

    @Override
    public StorageRepositoryWrapper getCustomerStorage() {
      // Each call returns a new wrapper holding a new StorageRepositoryImpl, bound to the
      // component scope.
      return storageRepositoryWrapperImpl();
    }

    @Override
    public HtaccessRepository getHtaccessRepository() {
      return htaccessRepositoryImpl();
    }

    @Override
    public ProductRepository getProductRepository() {
      // New ProductRepositoryImpl per call over the shared database and NetworkTimeUtilsImpl.
      return productRepositoryImpl();
    }

    @Override
    public TicketMetaRepository getTicketMetaRepository() {
      // New meta repository per call, with its own dispatchers and TimeProviderImpl.
      return ticketMetaRepositoryImpl();
    }

    @Override
    public BackendChangeUseCaseImpl getBackendChangeUseCase() {
      // Each call builds a new use case with new location, message, favorite, product, ticket
      // meta, log and resource repositories. The network component, session and cart context
      // storage it receives are the component's single instances.
      return new BackendChangeUseCaseImpl(appContext, locationRepositoryImpl(), messageRepositoryImpl(), favoriteRepositoryImpl(), productRepositoryImpl(), ticketMetaRepositoryImpl(), logMessageRepositoryImpl(), resourceRepositoryImpl(), networkComponentProvider.get(), mobileShopSessionProvider.get(), cartContextStorageProvider.get());
    }

    @Override
    public SharedPrefsWrapper getSharedPrefsWrapper() {
      // Not cached: each call creates a new wrapper and new dispatchers. Every wrapper still wraps
      // the single SharedPreferences from provideSharedPreferencesProvider.
      return new SharedPrefsWrapper(provideSharedPreferencesProvider.get(), new CoDispatchersImpl());
    }

    @Override
    public TicketSecurityProvider getTicketSecurityProvider() {
      // Calls the module method on each call; the component keeps no TicketSecurityProvider
      // instance.
      return TicketSecurityModule.Companion.securityProvider(appContext);
    }

    @Override
    public NetworkTimeUtils getNetworkTimeUtils() {
      // Returns the component's single NetworkTimeUtilsImpl, typed as the NetworkTimeUtils
      // interface.
      return networkTimeUtilsImplProvider.get();
    }

    @Override
    public ShowTicketUseCase getShowTicketUseCase() {
      // Builds a whole ticket rendering component first, so each call also builds new ticket use
      // cases and a new multiplex security use case.
      return MobilityTicketModule_Companion_ShowTicketUseCaseFactory.showTicketUseCase(getTicketRenderingComponent());
    }

    @Override
    public TicketRenderingComponent getTicketRenderingComponent() {
      // Each call assembles the rendering component from the context, a time provider, the zone
      // id, new ticket use cases and a new multiplex security use case. Of the security providers
      // inside, only the Nop one is cached.
      return MobilityTicketModule_Companion_CreateTicketRenderingComponentFactory.createTicketRenderingComponent(appContext, timeProvider(), MobilityTicketModule_Companion_ZoneIdFactory.zoneId(), mobileShopTicketUseCases(), multiplexGetTicketSecurityProviderUseCase());
    }

    @Override
    public ExceptionHandlingUiComponent getExceptionHandlingUiComponent() {
      // Returns the SingleCheck-cached component, built with the exception-handler set on first
      // use.
      return exceptionHandlingUiComponentProvider.get();
    }

    @Override
    public SubscriptionUiComponent getSubscriptionUiComponent() {
      // Builds a new UI component per call; all of them share the single subscription use-cases
      // object.
      return MobilitySubscriptionModule_Companion_CreateSubscriptionUiComponentFactory.createSubscriptionUiComponent(appContext, mobileShopSubscriptionUseCasesProvider.get());
    }

    @Override
    public MobileShopSession getSession() {
      // Returns the single session, reached through the DelegateFactory set up in initialize.
      return mobileShopSessionProvider.get();
    }

    /**
     * The body is empty, so calling this sets no fields on the fragment.
     */
    @Override
    public void inject(DebugOptionsFragment debug) {
    }

    @Override
    public CartContextStorage getCartContextStorage() {
      // Returns the single CartContextStorage shared with the fragments and view models.
      return cartContextStorageProvider.get();
    }

    @Override
    public CustomerCurrentRequestWrapper getCustomerCurrentRequestWrapper() {
      // Builds a new wrapper per call with a new customer-current handler and new dispatchers.
      return new CustomerCurrentRequestWrapper(customerCurrentRequestHandler(), new CoDispatchersImpl());
    }

    @Override
    public SharedPreferences getEncryptedSharedPreferences() {
      // Returns the same SharedPreferences object that every SharedPrefsWrapper from this
      // component wraps.
      return provideSharedPreferencesProvider.get();
    }

    @Override
    public QuickCheckoutPaymentRepository getQuickCheckoutPaymentRepository() {
      // Builds a new repository per call over a new preferences wrapper.
      return quickCheckoutPaymentRepositoryImpl();
    }

    @Override
    public TConnectClientAuthRequestWrapper getTConnectClientAuthRequestWrapper() {
      // Builds a new wrapper per call with a new TConnect handler, new dispatchers and the
      // component scope.
      return new TConnectClientAuthRequestWrapper(tConnectRequestHandler(), new CoDispatchersImpl(), scope);
    }

    @Override
    public NetworkComponent getNetworkComponent() {
      // Returns the single NetworkComponent from which every request handler here is derived.
      return networkComponentProvider.get();
    }

    @Override
    public TicketStorageHelper getTicketStorageHelper() {
      // Returns the single ticket storage helper also used by the workers and the buy use case.
      return ticketStorageHelperProvider.get();
    }

    /**
     * The body is empty, so calling this sets no fields on the activity.
     */
    @Override
    public void inject(MobileShopActivity mobileShopActivity) {
    }

    /**
     * Each inject overload forwards to a private injectX method that writes fields on the object
     * passed in. Nothing is constructed here, so the object must already exist, created by the
     * framework or the caller.
     */
    @Override
    public void inject(TicketDownloadWorker downloadWorker) {
      injectTicketDownloadWorker(downloadWorker);
    }

    @Override
    public void inject(LoginFragment loginFragment) {
      injectLoginFragment(loginFragment);
    }

    @Override
    public void inject(ProductFragment productFragment) {
      injectProductFragment(productFragment);
    }

    @Override
    public void inject(CreditListFragment creditListFragment) {
      injectCreditListFragment(creditListFragment);
    }

    @Override
    public void inject(DashboardFragment dashboardFragment) {
      injectDashboardFragment(dashboardFragment);
    }

    @Override
    public void inject(FavoriteListFragment favoriteListFragment) {
      injectFavoriteListFragment(favoriteListFragment);
    }

    @Override
    public void inject(InvocationListFragment invocationListFragment) {
      injectInvocationListFragment(invocationListFragment);
    }

    @Override
    public void inject(LocationFragment locationFragment) {
      injectLocationFragment(locationFragment);
    }

    @Override
    public void inject(TicketListFragment ticketListFragment) {
      injectTicketListFragment(ticketListFragment);
    }

    @Override
    public void inject(TripFragment tripFragment) {
      injectTripFragment(tripFragment);
    }

    @Override
    public void inject(ProductListFragment tripFragment) {
      injectProductListFragment(tripFragment);
    }

    @Override
    public void inject(TicketListPagerFragment ticketListPagerFragment) {
      injectTicketListPagerFragment(ticketListPagerFragment);
    }

    @Override
    public void inject(SeasonTicketManagementFragment seasonTicketFragment) {
      injectSeasonTicketManagementFragment(seasonTicketFragment);
    }

    @Override
    public void inject(ManifestSyncWorker manifestSyncWorker) {
      injectManifestSyncWorker(manifestSyncWorker);
    }

    @Override
    public void inject(BrineRelFragment brineRelFragment) {
      injectBrineRelFragment(brineRelFragment);
    }

    @Override
    public void inject(BaseCartFragment baseCartFragment) {
      injectBaseCartFragment(baseCartFragment);
    }

    @Override
    public void inject(BaseMessageFragment baseMessageFragment) {
      injectBaseMessageFragment(baseMessageFragment);
    }

    @Override
    public void inject(SummaryFragment summaryFragment) {
      injectSummaryFragment(summaryFragment);
    }

    @Override
    public void inject(InvocationRepositoryWrapper invocationRepositoryWrapper) {
      injectInvocationRepositoryWrapper(invocationRepositoryWrapper);
    }

    @Override
    public void inject(TicketSyncWorker ticketSyncWorker) {
      injectTicketSyncWorker(ticketSyncWorker);
    }

    @Override
    public void inject(ProductPresetRepositoryWrapper productPresetRepositoryWrapper) {
      injectProductPresetRepositoryWrapper(productPresetRepositoryWrapper);
    }

    @Override
    public void inject(ReceiptFragment receiptFragment) {
      injectReceiptFragment(receiptFragment);
    }

    @Override
    public void inject(ResourceWorker resourceWorker) {
      injectResourceWorker(resourceWorker);
    }

    @Override
    public void inject(ResourceRepositoryWrapper resourceRepositoryWrapper) {
      injectResourceRepositoryWrapper(resourceRepositoryWrapper);
    }

    @Override
    public void inject(InfoOptionFragment infoOptionFragment) {
      injectInfoOptionFragment(infoOptionFragment);
    }

    @Override
    public void inject(TConnectBrowserFragment tConnectBrowserFragment) {
      injectTConnectBrowserFragment(tConnectBrowserFragment);
    }

    @Override
    public void inject(ViewTypeDateFixed viewTypeDateFixed) {
      injectViewTypeDateFixed(viewTypeDateFixed);
    }

    @Override
    public void inject(LogWorker logWorker) {
      injectLogWorker(logWorker);
    }

    @Override
    public void inject(LogMessageRepositoryWrapper logMessageRepositoryWrapper) {
      injectLogMessageRepositoryWrapper(logMessageRepositoryWrapper);
    }

    @Override
    public void inject(HtaccessRepositoryWrapper htaccessRepositoryWrapper) {
      injectHtaccessRepositoryWrapper(htaccessRepositoryWrapper);
    }

    @Override
    public void inject(TicketUserListFragment ticketUserListFragment) {
      injectTicketUserListFragment(ticketUserListFragment);
    }

    @Override
    public void inject(TicketUserEditFragment ticketUserEditFragment) {
      injectTicketUserEditFragment(ticketUserEditFragment);
    }

    @Override
    public void inject(ViewTypeTicketUser viewTypeTicketUser) {
      injectViewTypeTicketUser(viewTypeTicketUser);
    }

    @Override
    public void inject(SQLiteToRoomMigrationHelper migrationHelper) {
      injectSQLiteToRoomMigrationHelper(migrationHelper);
    }

    @Override
    public void inject(FavoriteRepositoryWrapperImpl favoriteRepositoryWrapper) {
      injectFavoriteRepositoryWrapperImpl(favoriteRepositoryWrapper);
    }

    @Override
    public void inject(ExternalProductFragment externalProductFragment) {
      injectExternalProductFragment(externalProductFragment);
    }

    @Override
    public void inject(ProductsWidgetUpdateWorker productsWidgetUpdateWorker) {
      injectProductsWidgetUpdateWorker(productsWidgetUpdateWorker);
    }

    @Override
    public void inject(TopSellerRepositoryWrapperImpl topSellerRepositoryWrapper) {
      injectTopSellerRepositoryWrapperImpl(topSellerRepositoryWrapper);
    }

    @Override
    public void inject(ProductRepositoryWrapperImpl productRepositoryWrapper) {
      injectProductRepositoryWrapperImpl(productRepositoryWrapper);
    }

    @Override
    public void inject(RenteroLibraryProductMatcherWrapperImpl productMatcher) {
      injectRenteroLibraryProductMatcherWrapperImpl(productMatcher);
    }

    @Override
    public void inject(RenteroLibraryProductPresetMatcherWrapperImpl productPresetMatcher) {
      injectRenteroLibraryProductPresetMatcherWrapperImpl(productPresetMatcher);
    }

    @Override
    public void inject(BrilaVoFragment brilaVoFragment) {
      injectBrilaVoFragment(brilaVoFragment);
    }

    @Override
    public void inject(TicketMetaRepositoryWrapperImpl metaRepository) {
      injectTicketMetaRepositoryWrapperImpl(metaRepository);
    }

    @Override
    public void inject(TicketRepositoryWrapperImpl ticketRepository) {
      injectTicketRepositoryWrapperImpl(ticketRepository);
    }

    @Override
    public void inject(ViewTypeChoiceSubProduct viewTypeChoice) {
      injectViewTypeChoiceSubProduct(viewTypeChoice);
    }

    @Override
    public void inject(RenteroTicketActivity renteroTicketActivity) {
      injectRenteroTicketActivity(renteroTicketActivity);
    }

    @Override
    public void inject(PaymentListFragment paymentListFragment) {
      injectPaymentListFragment(paymentListFragment);
    }

    @Override
    public void inject(PaymentParameterFragment paymentParameterFragment) {
      injectPaymentParameterFragment(paymentParameterFragment);
    }

    @Override
    public void inject(SharedPrefsCryptoMigration sharedPrefsMigration) {
      injectSharedPrefsCryptoMigration(sharedPrefsMigration);
    }

    @Override
    public void inject(TConnectClientListFragment tconnectFragment) {
      injectTConnectClientListFragment(tconnectFragment);
    }

    @Override
    public void inject(ResubmitMailAction resubmitMailAction) {
      injectResubmitMailAction(resubmitMailAction);
    }

    @Override
    public void inject(AccountDeletionFragment accountDeletionFragment) {
      injectAccountDeletionFragment(accountDeletionFragment);
    }

    @Override
    public void inject(CustomerDataFragment customerDataFragment) {
      injectCustomerDataFragment(customerDataFragment);
    }

    @Override
    public void inject(SeasonTicketListFragment seasonTicketListFragment) {
      injectSeasonTicketListFragment(seasonTicketListFragment);
    }

    @Override
    public void inject(CustomerLoginCredentialsFragment customerLoginCredentialsFragment) {
      injectCustomerLoginCredentialsFragment(customerLoginCredentialsFragment);
    }

    /**
     * The body is empty, so calling this sets no fields on the web view client.
     */
    @Override
    public void inject(EosWebViewClient eosWebViewClient) {
    }

    /**
     * The meta repository and ticket repository come from separate helper calls, so they are
     * distinct objects. Network time and the ticket storage helper are the shared singletons.
     * TicketDownloadStateReceiverImpl is created anew for each injection.
     */
    private TicketDownloadWorker injectTicketDownloadWorker(TicketDownloadWorker instance) {
      TicketDownloadWorker_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      TicketDownloadWorker_MembersInjector.injectTicketMetaRepository(instance, ticketMetaRepositoryImpl());
      TicketDownloadWorker_MembersInjector.injectTicketRepository(instance, ticketRepositoryImpl());
      TicketDownloadWorker_MembersInjector.injectTicketDownloadStateReceiver(instance, new TicketDownloadStateReceiverImpl());
      TicketDownloadWorker_MembersInjector.injectTicketRequestHandler(instance, ticketRequestHandler());
      TicketDownloadWorker_MembersInjector.injectNetworkTimeUtils(instance, networkTimeUtilsImplProvider.get());
      TicketDownloadWorker_MembersInjector.injectTicketStorageHelper(instance, ticketStorageHelperProvider.get());
      return instance;
    }

    /**
     * Sets the BaseCartFragment field first, then LoginFragment's own fields. The storage
     * repository wrapper and preferences wrapper are new per injection; the session and cart
     * context storage are shared.
     */
    private LoginFragment injectLoginFragment(LoginFragment instance) {
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      LoginFragment_MembersInjector.injectStorageRepository(instance, storageRepositoryWrapperImpl());
      LoginFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      LoginFragment_MembersInjector.injectSharedPrefsWrapper(instance, getSharedPrefsWrapper());
      LoginFragment_MembersInjector.injectCartContextStorage(instance, cartContextStorageProvider.get());
      return instance;
    }

    private ProductFragment injectProductFragment(ProductFragment instance) {
      // ProductFragment gets the saved-state factory, a FavoriteManager factory, the shared
      // session, a new quick-checkout repository and a new preferences wrapper.
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      ProductFragment_MembersInjector.injectFavoriteManagerFactory(instance, favoriteManagerFactoryProvider.get());
      ProductFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      ProductFragment_MembersInjector.injectQuickCheckoutPaymentRepository(instance, quickCheckoutPaymentRepositoryImpl());
      ProductFragment_MembersInjector.injectSharedPrefsWrapper(instance, getSharedPrefsWrapper());
      return instance;
    }

    private CreditListFragment injectCreditListFragment(CreditListFragment instance) {
      // Receives the single MobileShopViewModelFactory; no saved-state factory is set for this
      // fragment.
      CreditListFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private DashboardFragment injectDashboardFragment(DashboardFragment instance) {
      // The three view-model factory calls fill fields at three class levels. BaseCartFragment's
      // field gets the saved-state factory; BaseMessageFragment's and DashboardFragment's own
      // fields both get the single MobileShopViewModelFactory.
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      BaseMessageFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      DashboardFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      DashboardFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      return instance;
    }

    private FavoriteListFragment injectFavoriteListFragment(FavoriteListFragment instance) {
      // The BaseCartFragment field gets the saved-state factory; the fragment's own field gets the
      // single plain factory.
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      FavoriteListFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private InvocationListFragment injectInvocationListFragment(InvocationListFragment instance) {
      InvocationListFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private LocationFragment injectLocationFragment(LocationFragment instance) {
      LocationFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private TicketListFragment injectTicketListFragment(TicketListFragment instance) {
      // Uses the ticket-list assisted factory rather than the plain view-model factory, plus the
      // shared session.
      TicketListFragment_MembersInjector.injectViewModelFactoryProvider(instance, ticketListViewModelFactoryProvider.get());
      TicketListFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      return instance;
    }

    private TripFragment injectTripFragment(TripFragment instance) {
      // Receives the trip assisted factory only.
      TripFragment_MembersInjector.injectViewModelFactoryProvider(instance, tripFragmentViewModelFactoryProvider.get());
      return instance;
    }

    private ProductListFragment injectProductListFragment(ProductListFragment instance) {
      // BaseCartFragment's field and ProductListFragment's vmFactoryFactory field are filled from
      // two separate get() calls on savedStateHandleFactoryProvider.
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      BaseMessageFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      ProductListFragment_MembersInjector.injectVmFactoryFactory(instance, savedStateHandleFactoryProvider.get());
      return instance;
    }

    private TicketListPagerFragment injectTicketListPagerFragment(TicketListPagerFragment instance) {
      // Shares the ticket-list assisted factory with TicketListFragment and also gets network time
      // and the session.
      TicketListPagerFragment_MembersInjector.injectViewModelFactoryProvider(instance, ticketListViewModelFactoryProvider.get());
      TicketListPagerFragment_MembersInjector.injectNetworkTimeUtils(instance, networkTimeUtilsImplProvider.get());
      TicketListPagerFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      return instance;
    }

    private SeasonTicketManagementFragment injectSeasonTicketManagementFragment(SeasonTicketManagementFragment instance) {
      SeasonTicketManagementFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private ManifestSyncWorker injectManifestSyncWorker(ManifestSyncWorker instance) {
      // The worker receives nineteen dependencies. Its repositories are built new for this
      // injection (storage, favorites, products, messages, presets, holidays, semesters and two
      // htaccess repositories, one inside the header use case). Network time, the session and Json
      // are the shared instances.
      ManifestSyncWorker_MembersInjector.injectCyviLinRequestHandler(instance, cyviLinRequestHandler());
      ManifestSyncWorker_MembersInjector.injectHtaccessHeaderUseCase(instance, htaccessHeaderUseCaseImpl());
      ManifestSyncWorker_MembersInjector.injectHtaccessRepository(instance, htaccessRepositoryImpl());
      ManifestSyncWorker_MembersInjector.injectTConnectRepository(instance, tConnectRepositoryImpl());
      ManifestSyncWorker_MembersInjector.injectSemesterRepository(instance, semesterRepositoryImpl());
      ManifestSyncWorker_MembersInjector.injectHolidayRepository(instance, holidayRepositoryImpl());
      ManifestSyncWorker_MembersInjector.injectProductPresetRepository(instance, productPresetRepositoryImpl());
      ManifestSyncWorker_MembersInjector.injectMessagesRequestHandler(instance, messagesRequestHandler());
      ManifestSyncWorker_MembersInjector.injectMessagesRepository(instance, messageRepositoryImpl());
      ManifestSyncWorker_MembersInjector.injectCustomerStorageRepository(instance, storageRepositoryImpl());
      ManifestSyncWorker_MembersInjector.injectFavoriteRepository(instance, favoriteRepositoryImpl());
      ManifestSyncWorker_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      ManifestSyncWorker_MembersInjector.injectProductRepository(instance, productRepositoryImpl());
      ManifestSyncWorker_MembersInjector.injectNetworkTimeUtils(instance, networkTimeUtilsImplProvider.get());
      ManifestSyncWorker_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      ManifestSyncWorker_MembersInjector.injectSharedPrefs(instance, getSharedPrefsWrapper());
      ManifestSyncWorker_MembersInjector.injectProductRequestHandler(instance, productRequestHandler());
      ManifestSyncWorker_MembersInjector.injectManifestRequestHandler(instance, manifestRequestHandler());
      ManifestSyncWorker_MembersInjector.injectJson(instance, jsonProvider.get());
      return instance;
    }

    private BrineRelFragment injectBrineRelFragment(BrineRelFragment instance) {
      // Receives only the BrineRel assisted factory.
      BrineRelFragment_MembersInjector.injectViewModelFactoryProvider(instance, brineRelViewModelFactoryProvider.get());
      return instance;
    }

    private BaseCartFragment injectBaseCartFragment(BaseCartFragment instance) {
      // Only the base-class field is set; subclass injectors above repeat this call for their
      // instances.
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      return instance;
    }

    private BaseMessageFragment injectBaseMessageFragment(BaseMessageFragment instance) {
      // Sets the base-class saved-state factory, then BaseMessageFragment's plain factory field.
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      BaseMessageFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private SummaryFragment injectSummaryFragment(SummaryFragment instance) {
      // Both BaseMessageFragment's and SummaryFragment's own viewModelFactoryProvider fields
      // receive the same MobileShopViewModelFactory; the session and cart context storage are
      // shared, and the preferences wrapper is new.
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      BaseMessageFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      SummaryFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      SummaryFragment_MembersInjector.injectSharedPrefsWrapper(instance, getSharedPrefsWrapper());
      SummaryFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      SummaryFragment_MembersInjector.injectCartContextStorage(instance, cartContextStorageProvider.get());
      return instance;
    }

    private InvocationRepositoryWrapper injectInvocationRepositoryWrapper(InvocationRepositoryWrapper instance) {
      // The wrapper gets a new invocation repository and new dispatchers.
      InvocationRepositoryWrapper_MembersInjector.injectInvocationRepository(instance, invocationRepositoryImpl());
      InvocationRepositoryWrapper_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      return instance;
    }

    private TicketSyncWorker injectTicketSyncWorker(TicketSyncWorker instance) {
      // Credit, trip, meta, ticket and download use-case objects are built new for this worker;
      // network time, the session and the ticket storage helper are the shared singletons. The
      // sync and ticket handlers come from the shared network component.
      TicketSyncWorker_MembersInjector.injectCreditRepository(instance, creditRepositoryImpl());
      TicketSyncWorker_MembersInjector.injectTripRepository(instance, tripRepositoryImpl());
      TicketSyncWorker_MembersInjector.injectTicketMetaRepository(instance, ticketMetaRepositoryImpl());
      TicketSyncWorker_MembersInjector.injectTicketRepository(instance, ticketRepositoryImpl());
      TicketSyncWorker_MembersInjector.injectResourceDownloadUseCase(instance, resourceDownloadUseCase());
      TicketSyncWorker_MembersInjector.injectSyncRequestHandler(instance, syncRequestHandler());
      TicketSyncWorker_MembersInjector.injectMNetworkTimeUtils(instance, networkTimeUtilsImplProvider.get());
      TicketSyncWorker_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      TicketSyncWorker_MembersInjector.injectTicketRequestHandler(instance, ticketRequestHandler());
      TicketSyncWorker_MembersInjector.injectTicketStorageHelper(instance, ticketStorageHelperProvider.get());
      return instance;
    }

    private ProductPresetRepositoryWrapper injectProductPresetRepositoryWrapper(
        ProductPresetRepositoryWrapper instance) {
      ProductPresetRepositoryWrapper_MembersInjector.injectProductPresetRepository(instance, productPresetRepositoryImpl());
      ProductPresetRepositoryWrapper_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      return instance;
    }

    private ReceiptFragment injectReceiptFragment(ReceiptFragment instance) {
      ReceiptFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      ReceiptFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      ReceiptFragment_MembersInjector.injectSharedPrefsWrapper(instance, getSharedPrefsWrapper());
      return instance;
    }

    private ResourceWorker injectResourceWorker(ResourceWorker instance) {
      // The worker's resource handler and the one inside its download use case come from separate
      // helper calls, as do its resource repository and the download use case's collaborators.
      ResourceWorker_MembersInjector.injectResourceRequestHandler(instance, resourceRequestHandler());
      ResourceWorker_MembersInjector.injectResourceRepository(instance, resourceRepositoryImpl());
      ResourceWorker_MembersInjector.injectResourceDownloadUseCase(instance, resourceDownloadUseCase());
      return instance;
    }

    private ResourceRepositoryWrapper injectResourceRepositoryWrapper(
        ResourceRepositoryWrapper instance) {
      // The wrapper gets a new resource repository and new dispatchers.
      ResourceRepositoryWrapper_MembersInjector.injectResourceRepository(instance, resourceRepositoryImpl());
      ResourceRepositoryWrapper_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      return instance;
    }

    private InfoOptionFragment injectInfoOptionFragment(InfoOptionFragment instance) {
      // Base-class saved-state factory first, then the fragment's own plain factory and the shared
      // session.
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      InfoOptionFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      InfoOptionFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      return instance;
    }

    private TConnectBrowserFragment injectTConnectBrowserFragment(
        TConnectBrowserFragment instance) {
      // Receives the single plain factory.
      TConnectBrowserFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private ViewTypeDateFixed injectViewTypeDateFixed(ViewTypeDateFixed instance) {
      // The view type gets a new semester repository and new dispatchers.
      ViewTypeDateFixed_MembersInjector.injectSemesterRepository(instance, semesterRepositoryImpl());
      ViewTypeDateFixed_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      return instance;
    }

    private LogWorker injectLogWorker(LogWorker instance) {
      // The log worker gets a new log repository, a log handler from the network component and the
      // shared network time.
      LogWorker_MembersInjector.injectLogMessageRepository(instance, logMessageRepositoryImpl());
      LogWorker_MembersInjector.injectLogRequestHandler(instance, logRequestHandler());
      LogWorker_MembersInjector.injectNetworkTimeUtils(instance, networkTimeUtilsImplProvider.get());
      return instance;
    }

    private LogMessageRepositoryWrapper injectLogMessageRepositoryWrapper(
        LogMessageRepositoryWrapper instance) {
      LogMessageRepositoryWrapper_MembersInjector.injectLogMessageRepository(instance, logMessageRepositoryImpl());
      LogMessageRepositoryWrapper_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      return instance;
    }

    private HtaccessRepositoryWrapper injectHtaccessRepositoryWrapper(
        HtaccessRepositoryWrapper instance) {
      // The wrapper gets a new htaccess repository and new dispatchers.
      HtaccessRepositoryWrapper_MembersInjector.injectHtaccessRepository(instance, htaccessRepositoryImpl());
      HtaccessRepositoryWrapper_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      return instance;
    }

    private TicketUserListFragment injectTicketUserListFragment(TicketUserListFragment instance) {
      // Receives the single plain factory and the shared session.
      TicketUserListFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      TicketUserListFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      return instance;
    }

    private TicketUserEditFragment injectTicketUserEditFragment(TicketUserEditFragment instance) {
      TicketUserEditFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private ViewTypeTicketUser injectViewTypeTicketUser(ViewTypeTicketUser instance) {
      // The view type gets new dispatchers and a new ticket-user repository, which carries its own
      // favorite and product repositories.
      ViewTypeTicketUser_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      ViewTypeTicketUser_MembersInjector.injectTicketUserRepository(instance, ticketUserRepositoryImpl());
      return instance;
    }

    private SQLiteToRoomMigrationHelper injectSQLiteToRoomMigrationHelper(
        SQLiteToRoomMigrationHelper instance) {
      // Receives new repositories of each kind it touches plus LegacyMigrations, which reads
      // through a new preferences wrapper. The storage repository here is the unwrapped
      // StorageRepositoryImpl, not the scope-bound wrapper.
      SQLiteToRoomMigrationHelper_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      SQLiteToRoomMigrationHelper_MembersInjector.injectLegacyMigrations(instance, legacyMigrations());
      SQLiteToRoomMigrationHelper_MembersInjector.injectTicketUserRepository(instance, ticketUserRepositoryImpl());
      SQLiteToRoomMigrationHelper_MembersInjector.injectStorageRepository(instance, storageRepositoryImpl());
      SQLiteToRoomMigrationHelper_MembersInjector.injectFavoriteRepository(instance, favoriteRepositoryImpl());
      SQLiteToRoomMigrationHelper_MembersInjector.injectTicketMetaRepository(instance, ticketMetaRepositoryImpl());
      SQLiteToRoomMigrationHelper_MembersInjector.injectTicketRepository(instance, ticketRepositoryImpl());
      return instance;
    }

    private FavoriteRepositoryWrapperImpl injectFavoriteRepositoryWrapperImpl(
        FavoriteRepositoryWrapperImpl instance) {
      // The wrapper gets a new favorite repository and new dispatchers.
      FavoriteRepositoryWrapperImpl_MembersInjector.injectFavoriteRepository(instance, favoriteRepositoryImpl());
      FavoriteRepositoryWrapperImpl_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      return instance;
    }

    private ExternalProductFragment injectExternalProductFragment(ExternalProductFragment instance) {
      // Base-class saved-state factory, the single plain factory, and the same FavoriteManager
      // assisted factory ProductFragment receives.
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      ExternalProductFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      ExternalProductFragment_MembersInjector.injectFavoriteManagerFactory(instance, favoriteManagerFactoryProvider.get());
      return instance;
    }

    private ProductsWidgetUpdateWorker injectProductsWidgetUpdateWorker(
        ProductsWidgetUpdateWorker instance) {
      // The widget worker gets new favorite and top-seller repositories and a new preferences
      // wrapper.
      ProductsWidgetUpdateWorker_MembersInjector.injectMFavoriteRepository(instance, favoriteRepositoryImpl());
      ProductsWidgetUpdateWorker_MembersInjector.injectMTopSellerRepository(instance, topSellerRepositoryImpl());
      ProductsWidgetUpdateWorker_MembersInjector.injectSharedPrefs(instance, getSharedPrefsWrapper());
      return instance;
    }

    private TopSellerRepositoryWrapperImpl injectTopSellerRepositoryWrapperImpl(
        TopSellerRepositoryWrapperImpl instance) {
      // The wrapper gets new dispatchers and a new top-seller repository.
      TopSellerRepositoryWrapperImpl_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      TopSellerRepositoryWrapperImpl_MembersInjector.injectTopSellerRepository(instance, topSellerRepositoryImpl());
      return instance;
    }

    private ProductRepositoryWrapperImpl injectProductRepositoryWrapperImpl(
        ProductRepositoryWrapperImpl instance) {
      // The wrapper gets new dispatchers and a new product repository.
      ProductRepositoryWrapperImpl_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      ProductRepositoryWrapperImpl_MembersInjector.injectProductRepository(instance, productRepositoryImpl());
      return instance;
    }

    private RenteroLibraryProductMatcherWrapperImpl injectRenteroLibraryProductMatcherWrapperImpl(
        RenteroLibraryProductMatcherWrapperImpl instance) {
      RenteroLibraryProductMatcherWrapperImpl_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      // The matcher handed in is built by renteroLibraryProductMatcher(), with its security
      // provider taken from getTicketSecurityProvider.
      RenteroLibraryProductMatcherWrapperImpl_MembersInjector.injectRenteroLibraryProductMatcher(instance, renteroLibraryProductMatcher());
      return instance;
    }

    private RenteroLibraryProductPresetMatcherWrapperImpl injectRenteroLibraryProductPresetMatcherWrapperImpl(
        RenteroLibraryProductPresetMatcherWrapperImpl instance) {
      RenteroLibraryProductPresetMatcherWrapperImpl_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      // The preset matcher handed in is built by renteroLibraryProductPresetMatcher(), with new
      // product and preset repositories.
      RenteroLibraryProductPresetMatcherWrapperImpl_MembersInjector.injectProductPresetMatcher(instance, renteroLibraryProductPresetMatcher());
      return instance;
    }

    private BrilaVoFragment injectBrilaVoFragment(BrilaVoFragment instance) {
      // Base-class saved-state factory, the shared session and a new preferences wrapper.
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      BrilaVoFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      BrilaVoFragment_MembersInjector.injectSharedPrefsWrapper(instance, getSharedPrefsWrapper());
      return instance;
    }

    private TicketMetaRepositoryWrapperImpl injectTicketMetaRepositoryWrapperImpl(
        TicketMetaRepositoryWrapperImpl instance) {
      // The wrapper gets a new meta repository and new dispatchers.
      TicketMetaRepositoryWrapperImpl_MembersInjector.injectTicketMetaRepository(instance, ticketMetaRepositoryImpl());
      TicketMetaRepositoryWrapperImpl_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      return instance;
    }

    private TicketRepositoryWrapperImpl injectTicketRepositoryWrapperImpl(
        TicketRepositoryWrapperImpl instance) {
      // The wrapper gets a new ticket repository, with its own meta repository, and new
      // dispatchers.
      TicketRepositoryWrapperImpl_MembersInjector.injectTicketRepository(instance, ticketRepositoryImpl());
      TicketRepositoryWrapperImpl_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      return instance;
    }

    private ViewTypeChoiceSubProduct injectViewTypeChoiceSubProduct(ViewTypeChoiceSubProduct instance) {
      // The view type gets a new product repository and new dispatchers.
      ViewTypeChoiceSubProduct_MembersInjector.injectProductRepository(instance, productRepositoryImpl());
      ViewTypeChoiceSubProduct_MembersInjector.injectCoDispatchers(instance, new CoDispatchersImpl());
      return instance;
    }

    private RenteroTicketActivity injectRenteroTicketActivity(RenteroTicketActivity instance) {
      // The only field set on the activity is the shared NetworkTimeUtilsImpl.
      RenteroTicketActivity_MembersInjector.injectNetworkTimeUtils(instance, networkTimeUtilsImplProvider.get());
      return instance;
    }

    private PaymentListFragment injectPaymentListFragment(PaymentListFragment instance) {
      // Receives the single plain factory and the shared cart context storage.
      PaymentListFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      PaymentListFragment_MembersInjector.injectCartContextStorage(instance, cartContextStorageProvider.get());
      return instance;
    }

    private PaymentParameterFragment injectPaymentParameterFragment(
        PaymentParameterFragment instance) {
      // Only the base-class saved-state factory is set.
      BaseCartFragment_MembersInjector.injectViewModelFactoryProvider(instance, savedStateHandleFactoryProvider.get());
      return instance;
    }

    private SharedPrefsCryptoMigration injectSharedPrefsCryptoMigration(
        SharedPrefsCryptoMigration instance) {
      // Receives the single SharedPreferences object directly rather than a SharedPrefsWrapper.
      SharedPrefsCryptoMigration_MembersInjector.injectEncryptedSharedPreferences(instance, provideSharedPreferencesProvider.get());
      return instance;
    }

    private TConnectClientListFragment injectTConnectClientListFragment(
        TConnectClientListFragment instance) {
      // Receives the single plain factory.
      TConnectClientListFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private ResubmitMailAction injectResubmitMailAction(ResubmitMailAction instance) {
      // Gets a new preferences wrapper and an email handler from the shared network component.
      ResubmitMailAction_MembersInjector.injectSharedPrefs(instance, getSharedPrefsWrapper());
      ResubmitMailAction_MembersInjector.injectRequestHandler(instance, emailRequestHandler());
      // The component's own CoroutineScope is injected directly; it is the same object passed to
      // create().
      ResubmitMailAction_MembersInjector.injectScope(instance, scope);
      return instance;
    }

    private AccountDeletionFragment injectAccountDeletionFragment(AccountDeletionFragment instance) {
      // Receives the single plain factory.
      AccountDeletionFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private CustomerDataFragment injectCustomerDataFragment(CustomerDataFragment instance) {
      // Receives the shared session and the single plain factory.
      CustomerDataFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      CustomerDataFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private SeasonTicketListFragment injectSeasonTicketListFragment(
        SeasonTicketListFragment instance) {
      // Receives the single plain factory.
      SeasonTicketListFragment_MembersInjector.injectViewModelFactoryProvider(instance, mobileShopViewModelFactoryProvider.get());
      return instance;
    }

    private CustomerLoginCredentialsFragment injectCustomerLoginCredentialsFragment(
        CustomerLoginCredentialsFragment instance) {
      // Gets a login-credentials handler from the shared network component and the shared session.
      CustomerLoginCredentialsFragment_MembersInjector.injectRequestHandler(instance, customerLoginRequestHandler());
      CustomerLoginCredentialsFragment_MembersInjector.injectMobileShopSession(instance, mobileShopSessionProvider.get());
      return instance;
    }
  }
}
