/*
 * Declares the Dagger dependency graph for the shop app. It is a singleton-scoped component built
 * from the listed modules plus two values passed in at runtime through its factory: the
 * application Context and a CoroutineScope. Dagger generates the implementation at compile time.
 * The build fails if any type requested here, or by an @Inject member of an injected class, has no
 * binding or more than one. Callers either get ready-made objects through the get methods, or pass
 * an object they already constructed to an inject method to have its @Inject fields and methods
 * filled. The component must be created through Factory before either kind of method can be
 * called.
 */
package de.rendavia.mticket.di.product

import android.content.Context
import android.content.SharedPreferences

import dagger.BindsInstance
import dagger.Component

import de.rendavia.mobileservice.component.NetworkComponent
import de.rendavia.mobility.core.ui.ExceptionHandlingUiComponent
import de.rendavia.mobility.subscription.ui.SubscriptionUiComponent
import de.rendavia.mobility.ticket.api.ShowTicketUseCase
import de.rendavia.mobility.ticket.ui.TicketRenderingComponent
import de.rendavia.mticket.BaseCartFragment
import de.rendavia.mticket.BaseCartViewModelModule
import de.rendavia.mticket.BaseMessageFragment
import de.rendavia.mticket.RenteroLibraryProductMatcherWrapperImpl
import de.rendavia.mticket.RenteroLibraryProductPresetMatcherWrapperImpl
import de.rendavia.mticket.buyticket.category.CategoryModule
import de.rendavia.mticket.buyticket.credit.CreditModule
import de.rendavia.mticket.buyticket.dashboard.DashboardViewModelModule
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerModule
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepositoryWrapperImpl
import de.rendavia.mticket.buyticket.favorite.FavoriteListFragment
import de.rendavia.mticket.buyticket.favorite.FavoriteListViewModelModule
import de.rendavia.mticket.buyticket.favorite.FavoriteModule
import de.rendavia.mticket.buyticket.favorite.FavoriteRepositoryWrapperImpl
import de.rendavia.mticket.buyticket.login.LoginViewModelModule
import de.rendavia.mticket.buyticket.payment.PaymentListFragment
import de.rendavia.mticket.buyticket.payment.PaymentListModule
import de.rendavia.mticket.buyticket.payment.PaymentParameterFragment
import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentRepository
import de.rendavia.mticket.buyticket.product.ExternalProductFragment
import de.rendavia.mticket.buyticket.product.ExternalProductViewModelModule
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.buyticket.product.ProductModule
import de.rendavia.mticket.buyticket.product.ProductPresetModule
import de.rendavia.mticket.buyticket.product.ProductPresetRepositoryWrapper
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl
import de.rendavia.mticket.buyticket.product.ProductViewModelModule
import de.rendavia.mticket.buyticket.productlist.FillCategoryTreeWithProductsModule
import de.rendavia.mticket.buyticket.productlist.ProductListFragment
import de.rendavia.mticket.buyticket.productlist.ProductListViewModelModule
import de.rendavia.mticket.buyticket.brilavo.BrilaVoFragment
import de.rendavia.mticket.buyticket.brilavo.BrilaVoModule
import de.rendavia.mticket.buyticket.semester.SemesterModule
import de.rendavia.mticket.buyticket.summary.SummaryFragment
import de.rendavia.mticket.buyticket.summary.SummaryViewModelModule
import de.rendavia.mticket.common.DefaultJsonModule
import de.rendavia.mticket.common.LogMessageModule
import de.rendavia.mticket.common.LogMessageRepositoryWrapper
import de.rendavia.mticket.common.NetworkTimeModule
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.crypto.SharedPrefsCryptoMigration
import de.rendavia.mticket.database.DatabaseModule
import de.rendavia.mticket.database.migration.SQLiteToRoomMigrationHelper
import de.rendavia.mticket.debug.DebugOptionsFragment
import de.rendavia.mticket.di.core.ExceptionUiHandlersModule
import de.rendavia.mticket.di.product.app.MobileShopActivity
import de.rendavia.mticket.dialog.ResubmitMailAction
import de.rendavia.mticket.fragment.backend.BrineRelFragment
import de.rendavia.mticket.fragment.context.CartContextStorage
import de.rendavia.mticket.fragment.credit.CreditListFragment
import de.rendavia.mticket.fragment.credit.CreditListViewModelModule
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment
import de.rendavia.mticket.fragment.customerdata.CustomerDataModule
import de.rendavia.mticket.fragment.dashboard.DashboardFragment
import de.rendavia.mticket.fragment.debug.invocation.InvocationListFragment
import de.rendavia.mticket.fragment.debug.invocation.InvocationListViewModelModule
import de.rendavia.mticket.fragment.debug.invocation.InvocationModule
import de.rendavia.mticket.fragment.debug.invocation.InvocationRepositoryWrapper
import de.rendavia.mticket.fragment.deleteaccount.AccountDeletionFragment
import de.rendavia.mticket.fragment.deleteaccount.AccountDeletionModule
import de.rendavia.mticket.fragment.location.LocationFragment
import de.rendavia.mticket.fragment.location.LocationModule
import de.rendavia.mticket.fragment.location.LocationViewModelModule
import de.rendavia.mticket.fragment.login.LoginFragment
import de.rendavia.mticket.fragment.login.connect.TConnectModule
import de.rendavia.mticket.fragment.login.connect.TConnectRepository
import de.rendavia.mticket.fragment.password.CustomerLoginCredentialsFragment
import de.rendavia.mticket.fragment.receipt.ReceiptFragment
import de.rendavia.mticket.fragment.receipt.ReceiptViewModelModule
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketListFragment
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketManagementFragment
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketModule
import de.rendavia.mticket.fragment.tconnect.TConnectClientListFragment
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment
import de.rendavia.mticket.fragment.ticketlist.TicketListPagerFragment
import de.rendavia.mticket.fragment.ticketlist.TicketViewModelModule
import de.rendavia.mticket.fragment.ticketuser.TicketUserEditFragment
import de.rendavia.mticket.fragment.ticketuser.TicketUserListFragment
import de.rendavia.mticket.fragment.ticketuser.TicketUserModule
import de.rendavia.mticket.fragment.trip.TripFragment
import de.rendavia.mticket.fragment.trip.TripViewModelModule
import de.rendavia.mticket.fragment.web.EosWebViewClient
import de.rendavia.mticket.fragment.web.tconnect.TConnectBrowserFragment
import de.rendavia.mticket.helper.BackendChangeUseCaseImpl
import de.rendavia.mticket.messages.MessageModule
import de.rendavia.mticket.model.manifest.HtaccessModule
import de.rendavia.mticket.model.manifest.HtaccessRepository
import de.rendavia.mticket.model.manifest.HtaccessRepositoryWrapper
import de.rendavia.mticket.model.ticket.security.TicketSecurityModule
import de.rendavia.mticket.model.ticket.security.TicketSecurityProvider
import de.rendavia.mticket.network.NetworkModule
import de.rendavia.mticket.options.InfoOptionFragment
import de.rendavia.mticket.options.InfoOptionViewModelModule
import de.rendavia.mticket.peer.manifest.HolidayModule
import de.rendavia.mticket.peer.product.StorableModule
import de.rendavia.mticket.peer.storage.StorageModule
import de.rendavia.mticket.peer.storage.StorageRepositoryWrapper
import de.rendavia.mticket.peer.ticket.TicketMetaRepository
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl
import de.rendavia.mticket.peer.ticket.TicketModule
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapperImpl
import de.rendavia.mticket.peer.ticket.TicketStorageHelper
import de.rendavia.mticket.peer.trip.TripModule
import de.rendavia.mticket.request.customer.CustomerCurrentRequestWrapper
import de.rendavia.mticket.request.tconnect.TConnectClientAuthRequestWrapper
import de.rendavia.mticket.services.log.LogWorker
import de.rendavia.mticket.services.resources.ResourceModule
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper
import de.rendavia.mticket.services.resources.ResourceWorker
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.services.sync.tickets.TicketDownloadModule
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.services.widget.ProductsWidgetUpdateWorker
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.SharedPrefsModule
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.subscription.MobilitySubscriptionModule
import de.rendavia.mticket.ticket.MobilityTicketModule
import de.rendavia.mticket.ticket.RenteroTicketActivity
import de.rendavia.mticket.utils.CoDispatchersModule
import de.rendavia.mticket.view.viewtypes.ViewTypeDateFixed
import de.rendavia.mticket.view.viewtypes.ViewTypeTicketUser
import de.rendavia.mticket.view.viewtypes.choice.ViewTypeChoiceSubProduct

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope

@Singleton
@Component(
    modules = [
        BaseCartViewModelModule::class,
        CategoryModule::class,
        CoDispatchersModule::class,
        CreditListViewModelModule::class,
        CreditModule::class,
        DashboardViewModelModule::class,
        DatabaseModule::class,
        DefaultJsonModule::class,
        AccountDeletionModule::class,
        ExternalProductViewModelModule::class,
        HtaccessModule::class,
        FavoriteListViewModelModule::class,
        FavoriteModule::class,
        FillCategoryTreeWithProductsModule::class,
        InvocationListViewModelModule::class,
        InvocationModule::class,
        InfoOptionViewModelModule::class,
        LocationModule::class,
        LocationViewModelModule::class,
        LogMessageModule::class,
        LoginViewModelModule::class,
        MessageModule::class,
        NetworkModule::class,
        ProductModule::class,
        ProductListViewModelModule::class,
        BrilaVoModule::class,
        ProductPresetModule::class,
        ProductViewModelModule::class,
        ReceiptViewModelModule::class,
        ResourceModule::class,
        SharedPrefsModule::class,
        StorageModule::class,
        StorableModule::class,
        SeasonTicketModule::class,
        TConnectModule::class,
        TicketDownloadModule::class,
        TicketModule::class,
        TicketViewModelModule::class,
        TicketUserModule::class,
        TopSellerModule::class,
        TripModule::class,
        TripViewModelModule::class,
        ProductPresetModule::class,
        ReceiptViewModelModule::class,
        ProductPresetModule::class,
        SemesterModule::class,
        SummaryViewModelModule::class,
        HolidayModule::class,
        TicketSecurityModule::class,
        HolidayModule::class,
        NetworkTimeModule::class,
        PaymentListModule::class,
        MobilityTicketModule::class,
        ExceptionUiHandlersModule::class,
        CustomerDataModule::class,
        MobilitySubscriptionModule::class
    ]
)
interface MainComponent {

    // Provision methods return the graph's binding for their return type, and the method name
    // plays no part in choosing it. Because the concrete BackendChangeUseCaseImpl class is
    // requested, that exact class needs an @Inject constructor or a module binding.
    fun getBackendChangeUseCase(): BackendChangeUseCaseImpl
    fun getCartContextStorage(): CartContextStorage
    fun getCustomerCurrentRequestWrapper(): CustomerCurrentRequestWrapper
    fun getCustomerStorage(): StorageRepositoryWrapper
    // This is resolved by type alone: it returns whichever unqualified SharedPreferences binding
    // the modules supply, and a second unqualified SharedPreferences binding would fail the build.
    // What kind of preferences comes back is decided by that binding, not by this method's name.
    fun getEncryptedSharedPreferences(): SharedPreferences
    // Each UI or network component type here is handed out like any other dependency, from the
    // single binding the graph holds for that type.
    fun getExceptionHandlingUiComponent(): ExceptionHandlingUiComponent
    fun getHtaccessRepository(): HtaccessRepository
    fun getNetworkComponent(): NetworkComponent
    fun getNetworkTimeUtils(): NetworkTimeUtils
    fun getProductRepository(): ProductRepository
    fun getQuickCheckoutPaymentRepository(): QuickCheckoutPaymentRepository
    // The session is shared between calls only if its binding is scoped @Singleton. Otherwise each
    // call builds a new MobileShopSession, and state stored on one instance is not seen through
    // another.
    fun getSession(): MobileShopSession
    fun getSharedPrefsWrapper(): SharedPrefsWrapper
    fun getShowTicketUseCase(): ShowTicketUseCase
    fun getSubscriptionUiComponent(): SubscriptionUiComponent
    fun getTConnectClientAuthRequestWrapper(): TConnectClientAuthRequestWrapper
    fun getTConnectRepository(): TConnectRepository
    fun getTicketMetaRepository(): TicketMetaRepository
    fun getTicketRenderingComponent(): TicketRenderingComponent
    fun getTicketSecurityProvider(): TicketSecurityProvider
    // These methods may be called any number of times. A scoped binding returns the same stored
    // instance each time, while an unscoped one returns a fresh object each time.
    fun getTicketStorageHelper(): TicketStorageHelper

    // Members-injection methods fill the @Inject fields and methods of an object that already
    // exists, including those declared in its superclasses, but only as seen from the parameter's
    // declared type. Passing a subclass of BaseCartFragment here injects only what
    // BaseCartFragment and its ancestors declare. @Inject members added in the subclass stay unset
    // unless the subclass has an inject overload of its own.
    fun inject(baseCartFragment: BaseCartFragment)
    fun inject(baseMessageFragment: BaseMessageFragment)
    // Wrapper and repository classes listed here are also filled by members injection rather than
    // constructed by the graph. Whoever creates them must call the matching inject before reading
    // any of their injected members.
    fun inject(productMatcher: RenteroLibraryProductMatcherWrapperImpl)
    fun inject(productPresetMatcher: RenteroLibraryProductPresetMatcherWrapperImpl)
    fun inject(topSellerRepositoryWrapper: TopSellerRepositoryWrapperImpl)
    fun inject(favoriteListFragment: FavoriteListFragment)
    fun inject(favoriteRepositoryWrapper: FavoriteRepositoryWrapperImpl)
    fun inject(paymentListFragment: PaymentListFragment)
    fun inject(paymentParameterFragment: PaymentParameterFragment)
    fun inject(externalProductFragment: ExternalProductFragment)
    fun inject(productFragment: ProductFragment)
    fun inject(productPresetRepositoryWrapper: ProductPresetRepositoryWrapper)
    fun inject(productRepositoryWrapper: ProductRepositoryWrapperImpl)
    // Overload selection depends only on the argument's static type, so this is the overload
    // chosen for a ProductListFragment, whatever the parameter is named. A call with an argument
    // statically typed as a plain Fragment matches none of these overloads and does not compile.
    fun inject(tripFragment: ProductListFragment)
    fun inject(brilaVoFragment: BrilaVoFragment)
    fun inject(summaryFragment: SummaryFragment)
    fun inject(logMessageRepositoryWrapper: LogMessageRepositoryWrapper)
    // Migration helpers are injected through the same graph, so their injected members are only
    // usable after this call has run.
    fun inject(sharedPrefsMigration: SharedPrefsCryptoMigration)
    fun inject(migrationHelper: SQLiteToRoomMigrationHelper)
    fun inject(debug: DebugOptionsFragment)
    fun inject(mobileShopActivity: MobileShopActivity)
    fun inject(resubmitMailAction: ResubmitMailAction)
    fun inject(brineRelFragment: BrineRelFragment)
    fun inject(creditListFragment: CreditListFragment)
    fun inject(customerDataFragment: CustomerDataFragment)
    fun inject(dashboardFragment: DashboardFragment)
    fun inject(invocationListFragment: InvocationListFragment)
    fun inject(invocationRepositoryWrapper: InvocationRepositoryWrapper)
    fun inject(accountDeletionFragment: AccountDeletionFragment)
    fun inject(locationFragment: LocationFragment)
    fun inject(loginFragment: LoginFragment)
    fun inject(customerLoginCredentialsFragment: CustomerLoginCredentialsFragment)
    fun inject(receiptFragment: ReceiptFragment)
    fun inject(seasonTicketListFragment: SeasonTicketListFragment)
    fun inject(seasonTicketFragment: SeasonTicketManagementFragment)
    fun inject(tconnectFragment: TConnectClientListFragment)
    fun inject(ticketListFragment: TicketListFragment)
    fun inject(ticketListPagerFragment: TicketListPagerFragment)
    fun inject(ticketUserEditFragment: TicketUserEditFragment)
    fun inject(ticketUserListFragment: TicketUserListFragment)
    fun inject(tripFragment: TripFragment)
    fun inject(eosWebViewClient: EosWebViewClient)
    fun inject(tConnectBrowserFragment: TConnectBrowserFragment)
    fun inject(htaccessRepositoryWrapper: HtaccessRepositoryWrapper)
    fun inject(infoOptionFragment: InfoOptionFragment)
    fun inject(metaRepository: TicketMetaRepositoryWrapperImpl)
    fun inject(ticketRepository: TicketRepositoryWrapperImpl)
    // Worker instances reach this component after they have been constructed, so each worker must
    // pass itself to its overload before touching injected members.
    fun inject(logWorker: LogWorker)
    fun inject(resourceRepositoryWrapper: ResourceRepositoryWrapper)
    fun inject(resourceWorker: ResourceWorker)
    fun inject(manifestSyncWorker: ManifestSyncWorker)
    fun inject(downloadWorker: TicketDownloadWorker)
    fun inject(ticketSyncWorker: TicketSyncWorker)
    fun inject(productsWidgetUpdateWorker: ProductsWidgetUpdateWorker)
    fun inject(renteroTicketActivity: RenteroTicketActivity)
    // View type classes are injected the same way. Each overload accepts its declared type or a
    // subclass of it, with the declared-type limit described above.
    fun inject(viewTypeDateFixed: ViewTypeDateFixed)
    fun inject(viewTypeTicketUser: ViewTypeTicketUser)
    fun inject(viewTypeChoice: ViewTypeChoiceSubProduct)

    // Each create call builds a separate graph, and its @Singleton instances are not shared with
    // any other component, so singletons stay single only while one component is in use. Both
    // arguments become unqualified bindings. Every consumer of Context or CoroutineScope in the
    // graph therefore receives exactly these objects, and a module that also provided either
    // unqualified type would clash at build time. Both parameters are non-null Kotlin types.
    @Component.Factory
    interface Factory {

        /**
         * Creates new instance of [MainComponent].<br><br>
         *
         * Resulting component will bind/provide [Context] and attach [scope] to [MainComponent].
         *
         * @param appContext Context of current product.
         */
        fun create(
            @BindsInstance appContext: Context,
            @BindsInstance scope: CoroutineScope
        ): MainComponent
    }
}
