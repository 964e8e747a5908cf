/*
 * Declares the object graph that the app is built from. A nested Factory makes an instance from a
 * Context and an AppScope. Fourteen no-argument methods return shared objects such as preferences,
 * the clock, the session and the payment store. Fifty-three inject overloads each take one object
 * of a specific class. The interface holds no state; whatever implements it decides what each
 * accessor returns and what inject does with each argument.
 */
package z7;

import B7.BackendSelectionFragment;

import D7.AccountDeletionFragment;

import E2.BackendChangeUseCaseImpl;

import E7.ItemProvider;

import F7.DashboardFragment;

import G7.CustomerLoginCredentialsFragment;

import H7.TConnectBrowserFragment;

import J7.ProductCategoryFragment;
import J7.ProductListHostFragment;

import J8.TConnectClientListFragment;

import K7.CustomerDataFragment;

import M7.LocationFragment;

import N6.AbstractInjector;

import N7.LoginFragment;

import P7.InfoOptionFragment;

import Q6.CartContextStorage;

import Q7.ReceiptFragment;

import S7.SummaryFragment;

import T7.TicketListFragment;
import T7.TicketListFragment2;

import U7.CreditListFragment;

import W6.TicketActivityInjector;
import W6.TicketInjectionFactory;

import Z7.TripFragment;

import app.prefs.ImageLoader;

import android.content.Context;
import android.content.SharedPreferences;

import app.manifest.dialog.BaseManifestFragment;
import app.manifest.dialog.ProductBundle;
import app.manifest.dialog.ProductPresetMatcherWrapper;

import app.prefs.SharedPrefs2;

import de.rendavia.mticket.buyticket.payment.DefaultPaymentStore;
import de.rendavia.mticket.buyticket.payment.PaymentListFragment;
import de.rendavia.mticket.buyticket.payment.PaymentParameterFragment;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;
import de.rendavia.mticket.common.Clock;
import de.rendavia.mticket.common.LogMessageRepositoryWrapper;
import de.rendavia.mticket.database.migration.SQLiteToRoomMigrationHelper;
import de.rendavia.mticket.fragment.ticketuser.TicketUserEditFragment;
import de.rendavia.mticket.fragment.ticketuser.TicketUserListFragment;
import de.rendavia.mticket.model.manifest.HtaccessRepositoryImpl;
import de.rendavia.mticket.model.manifest.HtaccessRepositoryWrapper;
import de.rendavia.mticket.options.items.CustomerOptionItemHelper;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl;
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapperImpl;
import de.rendavia.mticket.peer.ticket.TicketStorageHelper;
import de.rendavia.mticket.services.log.LogWorker;
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper;
import de.rendavia.mticket.services.resources.ResourceWorker;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker;
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker;
import de.rendavia.mticket.services.widget.ProductsWidgetUpdateWorker;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.ticket.RenteroTicketActivity;

import ic.AppScope;

import app.dialog.OptionsDialog;

import app.favorite.FavoriteActionHandler;
import app.favorite.Tracking;

import app.buyticket.productlist.LayoutRenderer;
import app.product.ui.TicketUserViewType;

import choice.ViewTypeChoiceSubProduct;

import brilavo.BrilaVoFragment;

import app.signing.PreferencesMigrator;

import app.gson.InvocationListFragment;
import app.gson.InvocationRepositoryWrapper;

import choice.TopSellerRepositoryWrapper;

public interface AppComponent {

    /**
     * Entry point for building the component; each accessor and inject overload below is reached
     * through the instance that create returns.
     */
    interface Factory {
        /**
         * Both arguments are required together, so the Factory cannot produce a component without
         * an AppScope.
         */
        AppComponent create(Context context, AppScope appScope);
    }

    /**
     * Each accessor takes no arguments and returns one object; whether repeated calls give the
     * same instance depends on the implementing class.
     */
    CartContextStorage cartContextStorage();
    ItemProvider itemProvider();
    /**
     * Plain Android SharedPreferences; SharedPrefs2 further down is a separate accessor with its
     * own type.
     */
    SharedPreferences sharedPreferences();
    ImageLoader imageLoader();
    /**
     * Declared with the concrete HtaccessRepositoryImpl type, while HtaccessRepositoryWrapper is
     * handled separately by an inject overload.
     */
    HtaccessRepositoryImpl htaccessRepository();
    AbstractInjector abstractInjector();
    TicketInjectionFactory ticketInjectionFactory();
    TicketActivityInjector ticketActivityInjector();
    SharedPrefs2 sharedPrefs2();
    Clock clock();
    BackendChangeUseCaseImpl backendChangeUseCase();
    TicketStorageHelper ticketStorageHelper();
    MobileShopSession mobileShopSession();
    /**
     * The payment store accessor is the last object getter; each method after it is an inject
     * overload that returns void.
     */
    DefaultPaymentStore paymentStore();
    /**
     * Java picks an inject overload from the argument's compile-time type, so an object passed as
     * a type with no overload of its own binds to the most specific declared supertype overload,
     * or fails to compile if there is none. Adding a new injectable class means adding an overload
     * here.
     */
    void inject(TicketUserListFragment ticketUserListFragment);
    /**
     * Inject targets are not limited to list and edit screens; view types, repository wrappers and
     * helpers such as CustomerOptionItemHelper are declared here too.
     */
    void inject(TicketUserViewType ticketUserViewType);
    void inject(LogMessageRepositoryWrapper logMessageRepositoryWrapper);
    void inject(LogWorker logWorker);
    void inject(TicketUserEditFragment ticketUserEditFragment);
    void inject(ResourceRepositoryWrapper resourceRepositoryWrapper);
    void inject(ResourceWorker resourceWorker);
    void inject(ProductListHostFragment productListHostFragment);
    void inject(ProductRepositoryWrapperImpl productRepositoryWrapperImpl);
    void inject(TConnectClientListFragment tConnectClientListFragment);
    void inject(ProductBundle productBundle);
    void inject(ProductPresetMatcherWrapper productPresetMatcherWrapper);
    void inject(CustomerDataFragment customerDataFragment);
    void inject(CustomerOptionItemHelper customerOptionItemHelper);
    void inject(ProductCategoryFragment productCategoryFragment);
    void inject(ProductsWidgetUpdateWorker productsWidgetUpdateWorker);
    void inject(CustomerLoginCredentialsFragment customerLoginCredentialsFragment);
    void inject(LocationFragment locationFragment);
    void inject(TConnectBrowserFragment tConnectBrowserFragment);
    void inject(SQLiteToRoomMigrationHelper sQLiteToRoomMigrationHelper);
    void inject(LayoutRenderer layoutRenderer);
    void inject(DashboardFragment dashboardFragment);
    void inject(PaymentParameterFragment paymentParameterFragment);
    void inject(ViewTypeChoiceSubProduct viewTypeChoiceSubProduct);
    void inject(RenteroTicketActivity renteroTicketActivity);
    void inject(BrilaVoFragment brilaVoFragment);
    void inject(PaymentListFragment paymentListFragment);
    void inject(BaseManifestFragment baseManifestFragment);
    void inject(HtaccessRepositoryWrapper htaccessRepositoryWrapper);
    void inject(AccountDeletionFragment accountDeletionFragment);
    void inject(FavoriteActionHandler favoriteActionHandler);
    void inject(PreferencesMigrator preferencesMigrator);
    void inject(Tracking tracking);
    void inject(TicketDownloadWorker ticketDownloadWorker);
    void inject(ReceiptFragment receiptFragment);
    void inject(LoginFragment loginFragment);
    void inject(CreditListFragment creditListFragment);
    void inject(TicketSyncWorker ticketSyncWorker);
    void inject(ProductFragment productFragment);
    void inject(BackendSelectionFragment backendSelectionFragment);
    /**
     * TicketListFragment and TicketListFragment2 each have their own overload; if one extends the
     * other, the static type at the call site decides which overload runs.
     */
    void inject(TicketListFragment ticketListFragment);
    void inject(TicketListFragment2 ticketListFragment2);
    void inject(ExternalProductFragment externalProductFragment);
    void inject(SummaryFragment summaryFragment);
    void inject(TopSellerRepositoryWrapper topSellerRepositoryWrapper);
    void inject(TicketRepositoryWrapperImpl ticketRepositoryWrapperImpl);
    void inject(InfoOptionFragment infoOptionFragment);
    void inject(InvocationRepositoryWrapper invocationRepositoryWrapper);
    void inject(TicketMetaRepositoryWrapperImpl ticketMetaRepositoryWrapperImpl);
    void inject(InvocationListFragment invocationListFragment);
    void inject(OptionsDialog optionsDialog);
    void inject(ManifestSyncWorker manifestSyncWorker);
    /**
     * TripFragment has the last overload; a class must have its overload declared in this
     * interface before inject can be called with it.
     */
    void inject(TripFragment tripFragment);
}
