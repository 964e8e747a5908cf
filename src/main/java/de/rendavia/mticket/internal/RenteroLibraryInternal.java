/*
 * Static facade behind the library's public entry points. Most calls first pass
 * InitializationPrecondition and a feature-license check on the active backend. They then do one
 * of three things: build an intent that starts RenteroActivity and return REQUEST_CODE, enqueue a
 * WorkManager job for manifest, ticket or resource sync, or delegate to a repository from
 * MainComponentLocator. Sync progress is read by observers attached through observeUntilFinished,
 * which turn WorkInfo states into callbacks on the static copy-on-write listener sets and set the
 * sHasSynced flags. Inside RenteroActivity, forwardToFragment and startAction map a LibraryAction
 * from the data bundle to the fragment that is shown. Many calls also write an InvocationEvent
 * with their arguments and outcome, and all state is static and shared by every caller in the
 * process.
 */
package de.rendavia.mticket.internal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.android.material.color.MaterialColors;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import de.rendavia.bestprice.model.BestPriceJourney;
import de.rendavia.mticket.EosFragmentManager;
import de.rendavia.mticket.GetTicketsCallback;
import de.rendavia.mticket.GetValidPurchasesWithDataCallback;
import de.rendavia.mticket.GetValidPurchasesWithSimpleDataCallback;
import de.rendavia.mticket.LogoutCallback;
import de.rendavia.mticket.MissingLicenseException;
import de.rendavia.mticket.ProductPurchasableCallback;
import de.rendavia.mticket.RenteRoCategoryIdentifier;
import de.rendavia.mticket.RenteRoCategoryIdentifierImpl;
import de.rendavia.mticket.RenteRoMobileShopLocation;
import de.rendavia.mticket.RenteRoMobileShopLocationImpl;
import de.rendavia.mticket.RenteRoMobileShopProductData;
import de.rendavia.mticket.RenteRoMobileShopPurchaseWithProductData;
import de.rendavia.mticket.RenteRoMobileShopRelationData;
import de.rendavia.mticket.RenteRoMobileShopSimpleProductData;
import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.RenteroIntentBuilder;
import de.rendavia.mticket.RenteroLibrary;
import de.rendavia.mticket.RenteroLibrary.LibraryAction;
import de.rendavia.mticket.RenteroLibraryAccessTokenCallback;
import de.rendavia.mticket.RenteroLibraryCustomerStorageSyncEventListener;
import de.rendavia.mticket.RenteroLibraryExternalTracker;
import de.rendavia.mticket.RenteroLibraryLoginEventListener;
import de.rendavia.mticket.RenteroLibraryNavigationDrawerHandler;
import de.rendavia.mticket.RenteroLibraryProduct;
import de.rendavia.mticket.RenteroLibraryProductMatcherWrapperImpl;
import de.rendavia.mticket.RenteroLibraryProductPresetMatcherWrapperImpl;
import de.rendavia.mticket.RenteroLibraryProductSyncEventListener;
import de.rendavia.mticket.RenteroLibraryPurchaseEventListener;
import de.rendavia.mticket.RenteroLibraryResourceDownloadListener;
import de.rendavia.mticket.RenteroLibrarySimpleProduct;
import de.rendavia.mticket.RenteroLibraryTabBarHandler;
import de.rendavia.mticket.RenteroLibraryTicketDownloadEventListener;
import de.rendavia.mticket.RenteroLibraryTicketSyncEventListener2;
import de.rendavia.mticket.XiXoCheckInStateListener;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.buyticket.favorite.FavoriteRepositoryWrapperImpl;
import de.rendavia.mticket.buyticket.payment.PaymentListFragment;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ExternalProductReceiver;
import de.rendavia.mticket.buyticket.product.ProductClickedHandler;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.product.ProductRepositoryWrapperImpl;
import de.rendavia.mticket.buyticket.product.GetProductByIdentifierCallback;
import de.rendavia.mticket.buyticket.productlist.ProductListFragment;
import de.rendavia.mticket.buyticket.productlist.ProductListPagerFragment;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.ServiceUtils;
import de.rendavia.mticket.crypto.SharedPrefsCryptoMigration;
import de.rendavia.mticket.database.migration.SQLiteToRoomMigrationHelper;
import de.rendavia.mticket.di.core.MobileShopComponentGetter;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import de.rendavia.mticket.exception.TicketNotFoundException;
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment;
import de.rendavia.mticket.fragment.dashboard.DashboardFragment;
import de.rendavia.mticket.fragment.debug.invocation.InvocationGson;
import de.rendavia.mticket.fragment.debug.invocation.InvocationRepositoryWrapper;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.fragment.login.LoginType;
import de.rendavia.mticket.fragment.password.CustomerLoginCredentialsFragment;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.fragment.seasonticketmanagement.SeasonTicketManagementFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListPagerFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.mticket.fragment.web.purchase.BrowserPurchaseFragment;
import de.rendavia.mticket.fragment.web.tconnect.TConnectBrowserFragment;
import de.rendavia.mticket.helper.ResourceUtils;
import de.rendavia.mticket.model.cartprice.CartProduct;
import de.rendavia.mticket.model.product.ExternalProductIdentifier;
import de.rendavia.mticket.model.product.category_tree.CategoryTreeHelper;
import de.rendavia.mticket.model.product.category_tree.app_models.Category;
import de.rendavia.mticket.model.product.category_tree.app_models.CategoryIdentifier;
import de.rendavia.mticket.model.resource.Resource;
import de.rendavia.mticket.model.storage.Storage;
import de.rendavia.mticket.model.storage.StorageItem;
import de.rendavia.mticket.model.storage.StorageValidator;
import de.rendavia.mticket.model.storage.StorageValidatorException;
import de.rendavia.mticket.model.tconnect.TConnectServer;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.action.TicketAction;
import de.rendavia.mticket.model.ticket.action.TicketActionExternal;
import de.rendavia.mticket.model.ticket.action.TicketActionInternal;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.peer.invocation.InvocationEvent;
import de.rendavia.mticket.peer.invocation.ProductInvocationEvent;
import de.rendavia.mticket.peer.storage.DeleteStorageCallback;
import de.rendavia.mticket.peer.storage.GetStorageCallback;
import de.rendavia.mticket.peer.storage.SaveStorageCallback;
import de.rendavia.mticket.peer.storage.StorageRepositoryWrapper;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl;
import de.rendavia.mticket.peer.ticket.TicketMetaGetCallback;
import de.rendavia.mticket.productdata.ProductDataReverseSearcher;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.customer.CustomerDataRequestCallback;
import de.rendavia.mticket.request.product.ProductEndpointResponse;
import de.rendavia.mticket.services.resources.ResourceRepositoryWrapper;
import de.rendavia.mticket.services.resources.ResourceWorker;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker;
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker;
import de.rendavia.mticket.services.widget.BaseAppWidgetProvider;
import de.rendavia.mticket.services.widget.ProductsWidgetUpdateWorker;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.session.OnSessionChangedListener;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rendavia.mticket.shortcut.ApplicationShortcutHandler;
import de.rendavia.mticket.ticket.ClaimTicketCallback;
import de.rendavia.mticket.ticket.ClaimTicketUseCase;
import de.rendavia.mticket.ticket.RenteroTicketActivity;
import de.rendavia.mticket.tracking.Tracking;
import de.rendavia.mticket.xixo.XiXoAccessor;
import de.rentero.mobile.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * Never instantiated; every member is static. init(Context) has to run before most public methods,
 * because they begin with InitializationPrecondition.guardInitialization(). Some routing, settings
 * and backend-selection methods skip that guard. Among them, setBackend,
 * isBackendSelectionRequired and getSelectedBackend create mobileShopLibrary themselves when it is
 * still null.
 */
public class RenteroLibraryInternal {

    private static final String TAG = "RenteroLibraryInternal";

    /**
     * Request code of the activities started by the library.
     */
    private final static int REQUEST_CODE = 8425;
    /**
     * The listener sets are CopyOnWriteArraySets. An add of a listener already present gives
     * false. Each notify loop iterates over a snapshot, so a listener may add or remove listeners
     * from inside its own callback without a ConcurrentModificationException.
     */
    private final static CopyOnWriteArraySet<RenteroLibraryLoginEventListener> sLoginEventListeners = new CopyOnWriteArraySet<>();
    private final static CopyOnWriteArraySet<RenteroLibraryResourceDownloadListener> sResourceDownloadListeners = new CopyOnWriteArraySet<>();
    private final static CopyOnWriteArraySet<RenteroLibraryProductSyncEventListener> sProductSyncEventListeners = new CopyOnWriteArraySet<>();
    private final static CopyOnWriteArraySet<RenteroLibraryPurchaseEventListener> sPurchaseEventListeners = new CopyOnWriteArraySet<>();
    /**
     * Fed by attachSyncObserver with meta download and sync results. The same set is also passed
     * to ClaimTicketUseCase in claimTicket.
     */
    private final static CopyOnWriteArraySet<RenteroLibraryTicketSyncEventListener2> sTicketSyncEvent2Listeners = new CopyOnWriteArraySet<>();
    /**
     * Not notified in this class; getTicketDownloadEventListeners hands the set out to the code
     * that dispatches download events.
     */
    private final static CopyOnWriteArraySet<RenteroLibraryTicketDownloadEventListener> sTicketDownloadEventListeners = new CopyOnWriteArraySet<>();
    /**
     * Reached only through notifyCustomerStorageSyncEventListener.
     */
    private final static CopyOnWriteArraySet<RenteroLibraryCustomerStorageSyncEventListener> sCustomerStorageSyncEventListeners = new CopyOnWriteArraySet<>();

    /**
     * Resource opens queued by asyncOpenResourceByKey while ResourceWorker runs.
     * attachResourceDownloadObserver delivers matching downloads to them and drops the one-shot
     * entries; removeResourceListenersFromSender drops entries per sender. Unlike the listener
     * sets this is a plain ArrayList, and the observer that reads it is a LiveData observer, which
     * is called on the main thread.
     */
    private final static ArrayList<PendingResourceOpen> sWaitingResourceListeners = new ArrayList<>();
    /**
     * Created lazily by whichever of init, setBackend, isBackendSelectionRequired or
     * getSelectedBackend runs first; each checks for null before calling the factory.
     */
    public static MobileShopLibrary mobileShopLibrary;
    /**
     * Defaults to true; only setAnimationOnActivityChange writes it here, and other code reads the
     * public field directly.
     */
    public static boolean sAnimationOnActivityChange = true;
    /**
     * Installed on the session in init. Fans each login and logout out to sLoginEventListeners,
     * which includes the MyRenteroLibraryLoginEventListener that init registers.
     */
    private static final OnSessionChangedListener sOnSessionChangedListener = new OnSessionChangedListener() {

        @Override
        public void onUserLoggedOut() {
            for (RenteroLibraryLoginEventListener listener : sLoginEventListeners) {
                listener.onUserLoggedOut();
            }
        }

        @Override
        public void onUserLoggedIn() {
            for (RenteroLibraryLoginEventListener listener : sLoginEventListeners) {
                listener.onUserLoggedIn();
            }
        }

    };
    /**
     * Null until the first isRunningTest() call, then holds the cached probe result for the rest
     * of the process.
     */
    private static AtomicBoolean isRunningTest;
    private static RenteroLibraryNavigationDrawerHandler sNavigationDrawerHandler;
    private static RenteroLibraryTabBarHandler sTabBarHandler;
    /**
     * Set to true by the manifest observer on a SUCCEEDED sync and never reset in this class. It
     * only tells whether any manifest sync in this process has succeeded.
     */
    private static boolean sHasSyncedManifest = false;
    /**
     * Set only when a ticket sync succeeds and its output reports changed as true. A successful
     * sync that reports no change leaves the flag as it was.
     */
    private static boolean sHasSyncedTickets = false;

    /**
     * Starts true; deactivateMessage sets it to false and nothing here sets it back.
     */
    private static boolean sMessagesAreActive = true;
    /**
     * False until setDrawerToggleIsBackButton is called.
     */
    private static boolean sActionBarDrawerToggleIsBackButton;

    // used to save and load the intents set for the journey planner, location picker, product list and ticket list
    private final static Bundle sSettings = new Bundle();

    /**
     * Stays null until the first addExternalProductReceiver call; the remove and get methods
     * handle the null case themselves.
     */
    private static CopyOnWriteArraySet<ExternalProductReceiver> externalProductReceiverSet;

    /**
     * Detects an instrumented test run by probing for the Espresso class on the classpath. The
     * probe runs once; synchronized keeps two first callers from both probing and writing the
     * field. Later calls only read the cached AtomicBoolean.
     */
    public static synchronized boolean isRunningTest() {

        if (isRunningTest == null) {
            boolean result = false;
            try {
                Class.forName("androidx.test.espresso.Espresso");
                result = true;
            } catch (ClassNotFoundException ignored) {
            }

            isRunningTest = new AtomicBoolean(result);
        }

        return isRunningTest.get();
    }

    /**
     * Needs initialization and the Product Data Reverse Search license on the active backend, then
     * delegates to ProductDataReverseSearcher. Results arrive only through the callback. The
     * simple-data variant below applies the same two checks before its own delegation.
     */
    public static void getValidPurchasesWithProductDataAsync(Context context,
                                                             final GetValidPurchasesWithDataCallback<? super RenteRoMobileShopPurchaseWithProductData> callback) {
        InitializationPrecondition.guardInitialization();
        if (!BackendManager.getActiveBackend().hasFeatureProductDataReverseSearch())
            throw new MissingLicenseException("Product Data Reverse Search");
        ProductDataReverseSearcher.getValidPurchasesWithProductDataAsync(context, callback);
    }

    public static void getValidPurchasesWithSimpleProductDataAsync(Context context, final GetValidPurchasesWithSimpleDataCallback<? super RenteRoMobileShopSimpleProductData> callback) {
        InitializationPrecondition.guardInitialization();
        if (!BackendManager.getActiveBackend().hasFeatureProductDataReverseSearch())
            throw new MissingLicenseException("Product Data Reverse Search");
        ProductDataReverseSearcher.getValidPurchasesWithSimpleProductDataAsync(context, callback);
    }

    /**
     * The context is cast to Activity, so it must be one or the cast throws. When the activity is
     * already finishing, no dialog is built or shown.
     */
    private static void showCustomErrorDialog(Context context, HttpResponseStatus status) {
        if (!((Activity) context).isFinishing()) {
            CustomErrorDialog.build(context, status).show();
        }
    }

    private static void showCustomErrorDialog(Context context, CharSequence text) {
        if (!((Activity) context).isFinishing()) {
            CustomErrorDialog.build(context, text).show();
        }
    }

    /**
     * Forwards the progress of one ResourceWorker run, identified by its work id, to the queued
     * resource opens and then to the resource download listeners. The manifest observer attaches
     * it once the manifest worker reports the resource worker's id.
     */
    private static void attachResourceDownloadObserver(Context context,
                                                       final UUID resourceServiceUUID) {
        // The observer, and its captured context, stays registered until the work reaches a
        // finished state and is removed then.
        observeUntilFinished(WorkManager
                .getInstance(context)
                .getWorkInfoByIdLiveData(resourceServiceUUID), workInfo -> {
            if (workInfo != null) {
                switch (workInfo.getState()) {
                    case RUNNING: {
                        final Data progress = workInfo.getProgress();
                        // Only progress type 10 is handled. Any other value, including the -1
                        // default for a missing key, leaves the nested switch without doing
                        // anything.
                        final int type = progress.getInt("ProgressType", -1);
                        switch (type) {
                            case 10: {
                                final String path = progress.getString("RESULT_PATH");
                                final String jsonResource = progress.getString("RESULT_RESOURCE");
                                // A missing RESULT_PATH becomes a null file. It is still passed on
                                // to both the pending opens and the download listeners.
                                final File file = (path == null) ? null : new File(path);
                                final Resource resource = Resource.fromJson(jsonResource);
                                // Walks the list backwards so that removing the current index does
                                // not shift entries not yet visited. Example: entries A, B, C with
                                // only B waiting for this resource and one-shot. i=2 checks C, i=1
                                // delivers to B and removes it, leaving A, C, and i=0 still checks
                                // A.
                                for (int i = RenteroLibraryInternal.sWaitingResourceListeners.size() - 1; i >= 0; --i) {
                                    final PendingResourceOpen pendingResourceOpen = RenteroLibraryInternal.sWaitingResourceListeners.get(i);
                                    if (pendingResourceOpen.isWaitingFor(resource)) {
                                        pendingResourceOpen.onResourceChanged(context, resource, file);
                                        if (pendingResourceOpen.isOneshot()) {
                                            RenteroLibraryInternal.sWaitingResourceListeners.remove(i);
                                        }
                                    }
                                }
                                // Every download listener hears about every downloaded resource,
                                // after the pending opens have been served.
                                for (RenteroLibraryResourceDownloadListener listener : RenteroLibraryInternal.sResourceDownloadListeners) {
                                    listener.onResourceDownloaded(resource, file);
                                }
                            }
                        }
                        break;
                    }
                    // The terminal states report a single finished flag. CANCELLED notifies no one
                    // here, yet observeUntilFinished still detaches the observer because CANCELLED
                    // counts as finished.
                    case SUCCEEDED:
                        for (RenteroLibraryResourceDownloadListener listener : RenteroLibraryInternal.sResourceDownloadListeners) {
                            listener.onResourceDownloadFinished(true);
                        }
                        break;
                    case FAILED:
                        for (RenteroLibraryResourceDownloadListener listener : RenteroLibraryInternal.sResourceDownloadListeners) {
                            listener.onResourceDownloadFinished(false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * observeForever has no lifecycle owner, so the observer would otherwise stay registered. This
     * wrapper forwards each WorkInfo and removes itself once the state is finished: SUCCEEDED,
     * FAILED or CANCELLED. An anonymous class is used so removeObserver can pass this, which a
     * lambda could not refer to. Work that never finishes keeps the observer, and the context it
     * captures, alive.
     */
    private static void observeUntilFinished(final LiveData<WorkInfo> liveData,
                                             final Observer<WorkInfo> observer) {
        liveData.observeForever(new Observer<WorkInfo>() {
            @Override
            public void onChanged(final WorkInfo workInfo) {
                observer.onChanged(workInfo);
                // The inner observer runs before removal, so it still receives the terminal state.
                if (workInfo != null && workInfo.getState().isFinished()) {
                    liveData.removeObserver(this);
                }
            }
        });
    }

    /**
     * Setze das Backend mit backendKey als aktives Backend.
     *
     * @param context    Context
     * @param backendKey der Backendkey
     */
    public static void setBackend(final Context context, final String backendKey) {

        // Can run before init: it creates mobileShopLibrary if missing and does not call
        // guardInitialization. An invalid key throws IllegalArgumentException before anything is
        // saved. saveActiveBackend receives the application context rather than the passed one.
        if (mobileShopLibrary == null) {
            // complete init if not done before
            mobileShopLibrary = MobileShopLibraryFactory.INSTANCE.initialize(context);
        }

        if (!BackendManager.isBackendKeyValid(context, backendKey)) {
            throw new IllegalArgumentException("Invalid backendKey " + backendKey);
        }
        Log.w(TAG, "setBackend " + backendKey);
        BackendManager.saveActiveBackend(context.getApplicationContext(), BackendManager.getBackend(context, backendKey));
    }

    /**
     * Setze die Clientdaten fuer das Backend backendKey.
     *
     * @param context    Context
     * @param backendKey der Backendkey
     * @param clientName der neue Clientname
     * @param apiKey     der neue API-Key
     */
    public static void updateBackend(final Context context, final String backendKey,
                                     final String clientName, final String apiKey) {
        // Changes client name and API key on the Backend instance BackendManager returns for the
        // key, without the initialization guard. An unknown key throws before any field is
        // touched.
        final Backend backend = BackendManager.getBackend(context, backendKey);
        if (backend == null) throw new IllegalArgumentException("no such backend: " + backendKey);

        backend.setClientName(clientName);
        backend.setAPIKey(apiKey);
    }

    /**
     * Die Methode <code>init</code> prueft, ob die der RenteRo Library noch nicht initialisiert wurde.
     * Wenn es noch nicht geschehen ist, werden einige Komponenten mit dem Context initialisiert.
     *
     * @param appContext Application Context
     */
    public static void init(final Context appContext) {
        // The whole body is gated on InitializationPrecondition.initialize() returning true. When
        // it returns false nothing below runs, including the session listener and the own login
        // listener.
        if (InitializationPrecondition.initialize()) {
            if (mobileShopLibrary == null) {
                mobileShopLibrary = MobileShopLibraryFactory.INSTANCE.initialize(appContext);
            }

            // Every component set up below receives the application context, not the context that
            // was passed in.
            final Context context = appContext.getApplicationContext();

            // The shared-prefs crypto migration runs before the session, backends and the other
            // components below are touched.
            new SharedPrefsCryptoMigration(context).migrateSharedPrefs();

            CookieSyncManager.createInstance(context);
            Tracking.init(context);

            // listen to login and logout of the MobileShopSession
            MainComponentLocator.getMainComponent(context).getSession().setOnSessionChangedListener(sOnSessionChangedListener);

            // Backends are initialized here, before the active backend is asked below whether it
            // has a ticket security provider.
            BackendManager.initBackends(context);

            // migrate existing db to Room db
            new SQLiteToRoomMigrationHelper(context).migrateDatabase();

            // The provider is requested only for backends that report one; the returned value is
            // not kept here.
            if (BackendManager.getActiveBackend().hasTicketSecurityProvider())
                BackendManager.getActiveBackend().getTicketSecurityProvider(context);
            BaseAppWidgetProvider.init(context);

            // Registered through the public add method like any external listener, so it sits in
            // sLoginEventListeners and sOnSessionChangedListener reaches it on logout.
            addLoginEventListener(new MyRenteroLibraryLoginEventListener(context));
            new WebView(context);

            // Sets AppCompat's default night mode, which is process-wide, to follow the system. It
            // therefore affects the whole host app, not only library screens.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            XiXoAccessor.INSTANCE.initialize(context);
        }
    }

    /**
     * Writes origin=timetable into the caller's bundle, which changes the caller's object. Inside
     * a RenteroActivity the action is applied in place through forwardToFragment and 0 is
     * returned. Otherwise a new RenteroActivity is started with the bundle as an extra and
     * REQUEST_CODE is returned. A caller that is not top level also sets EXTRA_NO_BACK_LISTENER on
     * the intent.
     */
    public static int showScreen(final Activity activity, final Bundle data,
                                 final boolean isToplevelActivity) {

        data.putString("origin", "timetable");
        if (activity instanceof RenteroActivity) {
            // already inside the library activity
            forwardToFragment(((RenteroActivity) activity), data, false);
            return 0;
        }

        final Intent intent = new Intent(activity, RenteroActivity.class);
        intent.putExtra("de.rendavia.mticket.RenteroLibrary.DATA", data);
        if (!isToplevelActivity)
            intent.putExtra(RenteroActivity.EXTRA_NO_BACK_LISTENER, true);

        activity.startActivityForResult(intent, REQUEST_CODE);
        return REQUEST_CODE;
    }

    /**
     * Throws IllegalStateException when a user is already logged in. Otherwise it picks native or
     * web-view login by the backend's native login feature; both paths return REQUEST_CODE.
     */
    public static int showLoginScreen(final Activity activity, final boolean isToplevelActivity) throws IllegalStateException {
        InitializationPrecondition.guardInitialization();
        if (isUserLoggedIn(activity)) {
            throw new IllegalStateException("User is already logged in! Please call " +
                    "RenteroLibrary.logoutCurrentUser(Context) first");
        }

        if (BackendManager.getActiveBackend().hasFeatureNativeLogin()) {
            return showNativeLoginScreen(activity, isToplevelActivity);
        } else {
            return showWebViewLoginScreen(activity, isToplevelActivity);
        }
    }

    /**
     * For a top-level caller the login action also becomes the root action of the intent. The
     * other show methods below follow the same pattern with their own action.
     */
    private static int showNativeLoginScreen(final Activity activity, final boolean isToplevelActivity) {
        final RenteroIntentBuilder builder = new RenteroIntentBuilder();

        if (isToplevelActivity) {
            builder.rootAction(RenteroLibrary.LibraryAction.SHOW_LOGIN_SCREEN);
        }
        final Intent intent = builder.showLogin().create(activity);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return REQUEST_CODE;
    }

    private static int showWebViewLoginScreen(final Activity activity, final boolean isToplevelActivity) {
        final Backend activeBackend = BackendManager.getActiveBackend();

        // This path requires that native login is off and Rentero Connect is licensed;
        // showLoginScreen already routes native-login backends elsewhere.
        if (activeBackend.hasFeatureNativeLogin())
            throw new MissingLicenseException("Native Login");
        if (!activeBackend.hasFeatureRenteroConnect())
            throw new MissingLicenseException("Rentero Connect");

        final RenteroIntentBuilder builder = new RenteroIntentBuilder();

        if (isToplevelActivity) {
            builder.rootAction(RenteroLibrary.LibraryAction.SHOW_TCONNECTBROWSER_SCREEN);
        }
        final Intent intent = builder.showWebViewLogin().create(activity);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return REQUEST_CODE;
    }

    /**
     * Startet die im Bundle angegebene Aktion. Beim Erstellen der Activity wird vorher die
     * Tab-Aktion gestartet, falls sie sich von der Aktion unterscheidet.
     */
    public static void forwardToFragment(final RenteroActivity activity,
                                         final Bundle data, final boolean isRecreated) {
        // The action may be absent from the bundle, in which case only the tab entry action below
        // can run.
        final LibraryAction action = ((LibraryAction) data.getSerializable("de.rendavia.mticket.RenteroLibrary.ACTION"));
        final Backend activeBackend = BackendManager.getActiveBackend();

        // On recreation the tab entry action is replayed first. A missing tab action, or the
        // generic ENTER_TAB, resolves to the dashboard when licensed and to the ticket list
        // otherwise. Example: recreated, no tab action, dashboard licensed, action
        // SHOW_PRODUCT_SCREEN gives startAction(SHOW_DASHBOARD) and then
        // startAction(SHOW_PRODUCT_SCREEN). When the action equals the resolved tab action, it
        // runs only once.
        if (isRecreated) {
            LibraryAction tabEnterAction = ((LibraryAction) data.getSerializable("de.rendavia.mticket.RenteroLibrary.TAB_ENTER_ACTION"));
            if (tabEnterAction == null || tabEnterAction == LibraryAction.ENTER_TAB) {
                // Backends ohne Dashboard landen bei der Ticketliste
                tabEnterAction = activeBackend.hasFeatureDashboard() ? LibraryAction.SHOW_DASHBOARD : LibraryAction.SHOW_TICKET_LIST_SCREEN;
            }
            if (tabEnterAction != action) {
                startAction(activity, data, tabEnterAction);
            }
        }

        // startAction switches on its enum argument and so must never receive null. Both calls
        // here pass a non-null action.
        if (action != null) {
            startAction(activity, data, action);
        }
    }

    /**
     * Clears the managed fragments first, then shows the fragment for the action. Any action
     * without a case, such as ENTER_TAB, leaves handled false and falls back to the ticket list
     * below.
     */
    private static void startAction(final RenteroActivity activity, final Bundle data, final LibraryAction action) {

        final EosFragmentManager fragmentManager = activity.getEosFragmentManager();

        fragmentManager.removeFragments();

        boolean handled = false;
        switch (action) {
            case SHOW_DASHBOARD:
                fragmentManager.showFragment(new DashboardFragment(), data, true, "DashboardFragment");
                handled = true;
                break;
            case SHOW_PERSONAL_DATA_SCREEN:
                fragmentManager.showFragment(new CustomerDataFragment(), data, true, "CustomerDataFragment");
                handled = true;
                break;
            case SHOW_PRODUCT_SCREEN:
                // Both parcelables may be absent. libProd is also handed to the web-view
                // preconfiguration URL builder in the first branch.
                final RenteroLibraryProduct libProd = data.getParcelable("de.rendavia.mticket.RenteroLibrary.PRODUCT");
                final RenteroLibrarySimpleProduct simpleProd = data.getParcelable("de.rendavia.mticket.RenteroLibrary.SIMPLE_PRODUCT");
                final Backend backend = BackendManager.getActiveBackend();
                // The branches are tried in order and the first match wins: web-view
                // preconfiguration, favourite id, personal topseller origin, rebuy ticket action,
                // then the plain product screen.
                if (backend.usesWebViewExternalPreconfiguration()) {
                    String backendUrl = backend.getWebViewExternalPreconfigurationUrl(activity, libProd);
                    final String title = activity.getString(R.string.eos_ms_headline_product);
                    fragmentManager.showFragment(new BrowserPurchaseFragment(backendUrl, title), data, true, "BrowserPurchaseFragment");
                    handled = true;
                } else if (data.containsKey(ProductFragment.ARG_FAVOURITE_ID)) {
                    FavoriteRepositoryWrapperImpl favoriteRepositoryWrapper = new FavoriteRepositoryWrapperImpl(activity);
                    // The favourite lookup is asynchronous, so handled is set before any fragment
                    // appears. A null favourite shows nothing at all.
                    favoriteRepositoryWrapper.getFavoriteById((int) data.getLong(ProductFragment.ARG_FAVOURITE_ID), favorite -> {
                        if (favorite != null) {
                            // External favourites open ExternalProductFragment with their ticket
                            // action. The callback reaches the fragment manager through the
                            // activity again rather than through the captured local.
                            if (favorite.getProductIdentifier().isExternalProduct()) {
                                final ExternalProductFragment fragment = new ExternalProductFragment();
                                fragment.setTicketAction((TicketActionExternal) favorite.getTicketAction());
                                activity.getEosFragmentManager().performFragmentTransaction(fragment, "ExternalProductFragment");
                            } else {
                                ProductRepositoryWrapperImpl productRepositoryWrapperImpl = new ProductRepositoryWrapperImpl(activity);
                                productRepositoryWrapperImpl.getProductByIdentifier(favorite.getProductIdentifier(), (GetProductByIdentifierCallback) product -> {
                                    if (product != null) {
                                        // A found product goes through ProductClickedHandler with
                                        // the favourite and no cart product. The topseller branch
                                        // below passes a cart product and no favourite instead.
                                        ProductClickedHandler.onProductClicked(product, favorite, null, activity, "");
                                    } else {
                                        LogCat.e(TAG, "No product with matching identifier found");
                                    }
                                });
                            }
                        }
                    });
                    handled = true;
                } else if (data.containsKey("origin") && data.get("origin").equals("personal_topseller")) {
                    // The cart product has to be in the bundle for this origin; its product
                    // identifier drives the database lookup.
                    CartProduct cartProduct = data.getParcelable(ProductFragment.ARG_CART_PRODUCT);
                    ProductRepositoryWrapperImpl productRepositoryWrapperImpl = new ProductRepositoryWrapperImpl(activity);
                    productRepositoryWrapperImpl.getProductByIdentifier(cartProduct.getProductIdentifier(), (GetProductByIdentifierCallback) product -> {
                        if (product != null) {
                            ProductClickedHandler.onProductClicked(product, null, cartProduct, activity, "");
                        } else {
                            LogCat.e(TAG, "No product with matching identifier in database");
                        }
                    });
                    handled = true;
                } else if (data.containsKey(ProductFragment.ARG_TICKET_ACTION) && data.get("origin").equals("rebuy_ticket")) {
                    TicketAction ticketAction = data.getParcelable(ProductFragment.ARG_TICKET_ACTION);
                    if (!ticketAction.isExternal()) {
                        fragmentManager.showFragment(new ProductFragment((TicketActionInternal) ticketAction), data, true,
                                "ProductFragment");
                    } else {
                        ExternalProductFragment fragment = new ExternalProductFragment();
                        fragment.setTicketAction((TicketActionExternal) ticketAction);
                        activity.getEosFragmentManager().performFragmentTransaction(fragment, "ExternalProductFragment");
                    }
                    handled = true;
                } else if (libProd != null) {
                    fragmentManager.showFragment(new ProductFragment(), data, true,
                            "ProductFragment");
                    handled = true;
                } else if (simpleProd != null) {
                    fragmentManager.showFragment(new ProductFragment(), data, true,
                            "ProductFragment");
                    handled = true;
                } else {
                    fragmentManager.showFragment(new ProductFragment(), data, true,
                            "ProductFragment");
                    handled = true;
                }
                break;
            case SHOW_PRODCUT_LIST_SCREEN:
                // A web-view product list replaces the native list entirely. The early break skips
                // the favourites check below.
                if (BackendManager.getActiveBackend().usesWebViewProductList()) {
                    String backendUrl = BackendManager.getActiveBackend().getWebViewProductListUrl(activity);
                    final String title = activity.getString(R.string.eos_ms_headline_product);
                    fragmentManager.showFragment(new BrowserPurchaseFragment(backendUrl, title), data, true, "BrowserPurchaseFragment");
                    handled = true;
                    break;
                }
                // With the favourites feature the list is wrapped in a pager; without it the
                // single list fragment is shown.
                if (BackendManager.getActiveBackend().hasFeatureFavorites())
                    fragmentManager.showFragment(new ProductListPagerFragment(), data, true, "ProductListPagerFragment");
                else
                    fragmentManager.showFragment(new ProductListFragment(), data, true, "ProductListFragment");
                handled = true;
                break;
            case SHOW_TICKET_LIST_SCREEN:
                fragmentManager.showFragment(new TicketListPagerFragment(), data, true, "TicketListPagerFragment");
                handled = true;
                break;
            case SHOW_INFO_SCREEN:
                // Registered under the tag BaseOptionFragment rather than its class name, so any
                // lookup by tag has to use that string.
                fragmentManager.showFragment(new InfoOptionFragment(), data, true, "BaseOptionFragment");
                handled = true;
                break;
            case SHOW_REQUEST_RECEIPT:
                fragmentManager.showFragment(new ReceiptFragment(), data, true, "ReceiptFragment");
                handled = true;
                break;
            case SHOW_LOGIN_SCREEN:
                // tell the login fragment which login type to show
                final Bundle resultBundle = new Bundle();
                // The login type is handed over through the fragment result API before
                // LoginFragment is added. That API keeps the result until a listener registers for
                // LOGIN_TYPE_REQUEST_KEY, so the fragment still receives it after being added.
                resultBundle.putString("LOGIN_TYPE_BUNDLE_KEY", LoginType.LOGIN.name());
                fragmentManager.getFragmentManager().setFragmentResult("LOGIN_TYPE_REQUEST_KEY", resultBundle);

                fragmentManager.showFragment(new LoginFragment(), data, true, "LoginFragment");
                handled = true;
                break;
            case SHOW_TCONNECTBROWSER_SCREEN:
                // getAllBlocking reads the servers synchronously on the calling thread. Only the
                // first server is used. An empty list shows an error dialog instead and still
                // counts as handled, so no fallback screen is shown.
                final List<TConnectServer> tconnectServerList = MainComponentLocator.getMainComponent(activity)
                        .getTConnectRepository()
                        .getAllBlocking();
                if (tconnectServerList.size() > 0) {
                    final String title = activity.getString(R.string.eos_ms_headline_login);
                    fragmentManager.showFragment(new TConnectBrowserFragment(tconnectServerList.get(0), title), data, true, "TConnectBrowserFragment");
                } else {
                    showCustomErrorDialog(activity, activity.getString(R.string.eos_ms_error_no_login_method_available));
                }
                handled = true;
                break;
            case SHOW_PAYMENT_METHODS_SCREEN:
                fragmentManager.showFragment(new PaymentListFragment(true), data, true, "PaymentListFragment");
                handled = true;
                break;
            case SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN:
                fragmentManager.showFragment(new CustomerLoginCredentialsFragment(), data, true, "CustomerLoginCredentialsFragment");
                handled = true;
                break;
            case SHOW_SUBSCRIPTION_MANAGEMENT_SCREEN:
                fragmentManager.showFragment(new SeasonTicketManagementFragment(), data, true, "SeasonTicketManagementFragment");
                handled = true;
                break;
        }

        // Logs the unmapped action and shows the ticket list, so the activity still ends on a
        // screen.
        if (!handled) {
            LogCat.e(TAG, "forwardToFragment: unknown action: " + action);
            fragmentManager.showFragment(new TicketListPagerFragment(), data, true, "TicketListPagerFragment");
        }
    }

    /**
     * Writes one InvocationEvent through a new repository wrapper per call. The public methods
     * below use it to record their arguments and outcome.
     */
    public static void insertInvocation(final Context context, final InvocationEvent invocationEvent) {
        new InvocationRepositoryWrapper(context).insertInvocationEvent(invocationEvent);
    }

    /**
     * Guarded read of the flag the manifest observer sets on success.
     */
    public static boolean hasSyncedManifest() {
        InitializationPrecondition.guardInitialization();
        return sHasSyncedManifest;
    }

    public static boolean hasSyncedTickets() {
        InitializationPrecondition.guardInitialization();
        return sHasSyncedTickets;
    }

    /**
     * Schedules the products widget update. The finally block logs the call whether scheduling
     * returns or throws, attaching the exception when there is one. The exception is then rethrown
     * to the caller.
     */
    public static void updateOverviewList(final Context context) {
        InitializationPrecondition.guardInitialization();
        JsonObject in = null;
        RuntimeException e = null;
        final InvocationEvent.Result result = InvocationEvent.Result.RESULT_SUCCESS;
        try {
            Log.i(TAG, "updateOverviewList() start Service: ProductsWidgetUpdateService");

            ProductsWidgetUpdateWorker.Companion.scheduleWork(context);
        } catch (final RuntimeException ex) {
            e = ex;
            throw ex;
        } finally {
            in = InvocationGson.newContextArgs(context);
            insertInvocation(context, new InvocationEvent(InvocationEvent.Kind.KIND_CALL, "updateOverviewList", in, result, e));
        }
    }

    /**
     * Enqueues a manifest sync and, when a work request was created, attaches the observer that
     * reports its progress. Returns true only for a created request. The finally block logs every
     * call: RESULT_SUCCESS or RESULT_FAIL by the request, or RESULT_EXCEPTION with the exception
     * when enqueueing threw.
     */
    public static boolean syncManifest(final Context context, final boolean silent, final boolean completeRefresh) {
        InitializationPrecondition.guardInitialization();
        RuntimeException e = null;
        InvocationEvent.Result result = InvocationEvent.Result.RESULT_FAIL;
        try {
            // The language comes from the app resources, so the requested manifest follows the
            // app's configured locale rather than any parameter.
            final String languageISO = ResourceUtils.getAppLanguageISO(context.getResources()).toString();

            final WorkRequest workRequest = ManifestSyncWorker.Enqueuer.enqueue(
                    context,
                    languageISO,
                    completeRefresh
            );

            final boolean result1 = (workRequest != null);
            if (result1) {
                RenteroLibraryInternal.attachSyncManifestObserver(
                        context,
                        workRequest.getId(),
                        silent
                );
            }
            result = result1 ? InvocationEvent.Result.RESULT_SUCCESS : InvocationEvent.Result.RESULT_FAIL;
            return (result == InvocationEvent.Result.RESULT_SUCCESS);
        } catch (final RuntimeException ex) {
            e = ex;
            result = InvocationEvent.Result.RESULT_EXCEPTION;
            throw e;
        } finally {
            final JsonObject in = InvocationGson.newContextArgs(context);
            in.addProperty("silent", silent);
            in.addProperty("completeRefresh", false);
            insertInvocation(context, new InvocationEvent(InvocationEvent.Kind.KIND_CALL, "syncManifest", in, result, e));
        }
    }

    /**
     * Watches one manifest sync. Progress value 23 is the only one acted on; other values,
     * including the -10 default for a missing key, are ignored. SUCCEEDED and FAILED notify the
     * product sync listeners.
     */
    private static void attachSyncManifestObserver(final Context context,
                                                   final UUID manifestServiceUUID,
                                                   final boolean silent) {
        observeUntilFinished(WorkManager.getInstance(context).getWorkInfoByIdLiveData(manifestServiceUUID), workInfo -> {
            if (workInfo != null) {
                switch (workInfo.getState()) {
                    case RUNNING:
                        final Data progress = workInfo.getProgress();
                        switch (progress.getInt("WorkerProgress", -10)) {
                            // the resource download worker was started
                            case 23:
                                // UUID.fromString fails when ResourceServiceUUID is missing, so
                                // progress 23 must carry that key. The resource worker it names
                                // then gets its own observer.
                                final UUID uuid = UUID.fromString(progress.getString("ResourceServiceUUID"));
                                attachResourceDownloadObserver(context, uuid);
                                break;
                        }
                        break;
                    case SUCCEEDED:
                        // Listeners are told before sHasSyncedManifest becomes true. A listener
                        // that calls hasSyncedManifest during the first successful sync therefore
                        // still reads false.
                        for (final RenteroLibraryProductSyncEventListener eventListener : RenteroLibraryInternal.sProductSyncEventListeners) {
                            eventListener.onProductSyncFinished();
                        }
                        RenteroLibraryInternal.sHasSyncedManifest = true;
                        break;
                    case FAILED:
                        // When fromJson yields null, no dialog is shown and no listener is told of
                        // the failure. With a status, the dialog appears unless silent, and every
                        // listener receives the status code.
                        final HttpResponseStatus status = HttpResponseStatus.fromJson(workInfo.getOutputData().getString("http_response_status"));
                        if (status != null) {
                            if (!silent) {
                                showCustomErrorDialog(context, status);
                            }
                            for (final RenteroLibraryProductSyncEventListener eventListener : RenteroLibraryInternal.sProductSyncEventListeners) {
                                eventListener.onProductSyncFailed(status.getStatusCode());
                            }
                        }
                        break;
                }
            }
        });
    }


    /**
     * The add methods return false for null and for a listener already in the set. The remove
     * methods return whether the listener was present.
     */
    public static boolean addTicketSyncEventListener(final RenteroLibraryTicketSyncEventListener2 listener) {
        InitializationPrecondition.guardInitialization();
        return (listener != null) && RenteroLibraryInternal.sTicketSyncEvent2Listeners.add(listener);
    }

    public static boolean removeTicketSyncEventListener(final RenteroLibraryTicketSyncEventListener2 listener) {
        InitializationPrecondition.guardInitialization();
        return RenteroLibraryInternal.sTicketSyncEvent2Listeners.remove(listener);
    }

    public static boolean addTicketDownloadEventListener(final RenteroLibraryTicketDownloadEventListener listener) {
        InitializationPrecondition.guardInitialization();
        return (listener != null) && RenteroLibraryInternal.sTicketDownloadEventListeners.add(listener);
    }

    public static boolean removeTicketDownloadEventListener(final RenteroLibraryTicketDownloadEventListener listener) {
        InitializationPrecondition.guardInitialization();
        return RenteroLibraryInternal.sTicketDownloadEventListeners.remove(listener);
    }

    public static boolean addLoginEventListener(final RenteroLibraryLoginEventListener listener) {
        InitializationPrecondition.guardInitialization();
        return (listener != null) && RenteroLibraryInternal.sLoginEventListeners.add(listener);
    }

    public static boolean removeLoginEventListener(final RenteroLibraryLoginEventListener listener) {
        InitializationPrecondition.guardInitialization();
        return RenteroLibraryInternal.sLoginEventListeners.remove(listener);
    }

    public static boolean addProductSyncEventListener(final RenteroLibraryProductSyncEventListener listener) {
        InitializationPrecondition.guardInitialization();
        return (listener != null) && RenteroLibraryInternal.sProductSyncEventListeners.add(listener);
    }

    public static boolean removeProductSyncEventListener(final RenteroLibraryProductSyncEventListener listener) {
        InitializationPrecondition.guardInitialization();
        return RenteroLibraryInternal.sProductSyncEventListeners.remove(listener);
    }

    public static boolean addPurchaseEventListener(final RenteroLibraryPurchaseEventListener listener) {
        InitializationPrecondition.guardInitialization();
        return (listener != null) && RenteroLibraryInternal.sPurchaseEventListeners.add(listener);
    }

    public static boolean removePurchaseEventListener(final RenteroLibraryPurchaseEventListener listener) {
        InitializationPrecondition.guardInitialization();
        return RenteroLibraryInternal.sPurchaseEventListeners.remove(listener);
    }

    /**
     * Unlike the other listener pairs, the resource download methods return nothing and silently
     * ignore null.
     */
    public static void addResourceDownloadListener(final RenteroLibraryResourceDownloadListener listener) {
        InitializationPrecondition.guardInitialization();
        if (listener != null)
            RenteroLibraryInternal.sResourceDownloadListeners.add(listener);
    }

    public static void removeResourceDownloadListener(final RenteroLibraryResourceDownloadListener listener) {
        InitializationPrecondition.guardInitialization();
        if (listener != null)
            RenteroLibraryInternal.sResourceDownloadListeners.remove(listener);
    }

    /**
     * @param hasTickets True, wenn Ticket(s) bestellt wurde(n)
     * @param hasCredits True, wenn Guthaben aufgeladen wurde.
     */
    public static void notifyListenerPurchaseFinished(final boolean hasTickets,
                                                      final boolean hasCredits) {
        // No initialization guard here. Both flags are passed unchanged to each purchase listener.
        for (final RenteroLibraryPurchaseEventListener listener : RenteroLibraryInternal.sPurchaseEventListeners) {
            listener.onPurchaseFinished(hasTickets, hasCredits);
        }
    }

    public static void notifyListenerPurchaseInterrupted() {
        for (final RenteroLibraryPurchaseEventListener listener : RenteroLibraryInternal.sPurchaseEventListeners) {
            listener.onPurchaseInterrupted();
        }
    }

    /**
     * Schedules a ticket sync and attaches its observer when scheduling produced a request;
     * returns whether it did. Unlike syncManifest, no InvocationEvent is written.
     * downloadTicketTemplates is only handed to the observer, which starts the template download
     * when the meta stage stops.
     */
    public static boolean syncTickets(final Context context,
                                      final boolean silent,
                                      final boolean downloadTicketTemplates,
                                      final boolean completeRefresh) {
        InitializationPrecondition.guardInitialization();

        final WorkRequest workRequest = TicketSyncWorker.Companion.scheduleWork(context, completeRefresh);
        if (workRequest != null) {
            RenteroLibraryInternal.attachSyncObserver(
                    context,
                    workRequest.getId(),
                    silent,
                    downloadTicketTemplates
            );
        }
        return (workRequest != null);
    }

    /**
     * Turns ticket sync progress values 3 to 6 into the meta download callbacks of
     * sTicketSyncEvent2Listeners, and the terminal states into finished or failed callbacks. Other
     * progress values and the -10 default are ignored.
     */
    private static void attachSyncObserver(final Context context,
                                           final UUID ticketSyncServiceUUID,
                                           final boolean silent,
                                           final boolean downloadTicketTemplates) {
        observeUntilFinished(WorkManager
                .getInstance(context)
                .getWorkInfoByIdLiveData(ticketSyncServiceUUID), workInfo -> {
            if (workInfo != null) {
                switch (workInfo.getState()) {
                    case RUNNING:
                        final Data progress = workInfo.getProgress();
                        switch (progress.getInt("WorkerProgress", -10)) {
                            // meta download started
                            case 3: {
                                // A missing meta_count is reported to listeners as 0.
                                final int count = progress.getInt("TicketSyncWorkermeta_count", 0);
                                for (final RenteroLibraryTicketSyncEventListener2 eventListener : RenteroLibraryInternal.sTicketSyncEvent2Listeners) {
                                    eventListener.onTicketMetaDownloadStarted(count);
                                }

                                break;
                            }
                            // meta download finished
                            case 4: {
                                final List<String> ticketMetaList = Arrays.asList(progress.getStringArray("TicketSyncWorkermeta_ticket_list"));
                                for (final RenteroLibraryTicketSyncEventListener2 eventListener : RenteroLibraryInternal.sTicketSyncEvent2Listeners) {
                                    eventListener.onTicketMetaDownloadFinished(ticketMetaList);
                                }
                                break;
                            }
                            // meta download failed
                            case 5: {
                                final List<String> ticketMetaList = Arrays.asList(progress.getStringArray("TicketSyncWorkermeta_ticket_list"));
                                LogCat.w(TAG, "onReceiveResult RESULT_META_DOWNLOAD_FAILED(4) ids=" + ticketMetaList);
                                final HttpResponseStatus status = HttpResponseStatus.fromJson(progress.getString("http_response_status"));
                                for (final RenteroLibraryTicketSyncEventListener2 eventListener : RenteroLibraryInternal.sTicketSyncEvent2Listeners) {
                                    eventListener.onTicketMetaDownloadFailed(status, ticketMetaList);
                                }
                                break;
                            }
                            // meta download stopped
                            case 6: {
                                LogCat.w(TAG, "onReceiveResult RESULT_META_STOPPED(5)");
                                // The template download is enqueued before the stopped callback,
                                // so listeners are told only after the download has been
                                // requested.
                                if (downloadTicketTemplates) {
                                    downloadTicketTemplates(context);
                                }
                                for (final RenteroLibraryTicketSyncEventListener2 eventListener : RenteroLibraryInternal.sTicketSyncEvent2Listeners) {
                                    eventListener.onTicketMetaDownloadStopped();
                                }
                                break;
                            }
                        }
                        break;
                    case SUCCEEDED: {
                        // changed defaults to false when the worker did not set it. Listeners
                        // always receive the flag, but only true marks tickets as synced.
                        boolean actuallyReallyChanged = workInfo.getOutputData().getBoolean("changed", false);
                        if (actuallyReallyChanged) {
                            sHasSyncedTickets = true;
                        }

                        for (final RenteroLibraryTicketSyncEventListener2 eventListener : RenteroLibraryInternal.sTicketSyncEvent2Listeners) {
                            eventListener.onTicketSyncFinished(actuallyReallyChanged);
                        }
                        break;
                    }
                    case FAILED: {
                        final HttpResponseStatus status = HttpResponseStatus.fromJson(workInfo.getOutputData().getString("http_response_status"));
                        LogCat.w(TAG, "onReceiveResult RESULT_ERROR(-1) status=" + status);
                        // Unless silent, a dialog is shown for the status. showCustomErrorDialog
                        // casts the context to Activity, so a non-silent sync needs an Activity
                        // context.
                        if (!silent) {
                            showCustomErrorDialog(context, status);
                        }
                        for (final RenteroLibraryTicketSyncEventListener2 eventListener : RenteroLibraryInternal.sTicketSyncEvent2Listeners) {
                            eventListener.onTicketSyncFailed(status);
                        }
                        break;
                    }
                }
            }
        });

    }

    /**
     * Delegates to the list overload with a new empty id list. Both overloads return whether a
     * work request was enqueued.
     */
    public static boolean downloadTicketTemplates(final Context context) {
        InitializationPrecondition.guardInitialization();
        return downloadTicketTemplates(context, new ArrayList<>());
    }

    public static boolean downloadTicketTemplates(final Context context, final List<String> ticketMetaIds) {
        InitializationPrecondition.guardInitialization();
        final WorkRequest workRequest = TicketDownloadWorker.TicketDownloadEnqueuer.enqueueDownload(context, ticketMetaIds);
        return (workRequest != null);
    }

    public static void claimTicket(final Context context,
                                   final BaseTicketMeta ticket,
                                   final ClaimTicketCallback claimTicketCallback) {
        // The ticket sync listener set itself is passed, so ClaimTicketUseCase can address the
        // same listeners that sync events use.
        ClaimTicketUseCase.claimTicket(
                context,
                ticket,
                claimTicketCallback,
                RenteroLibraryInternal.sTicketSyncEvent2Listeners
        );
    }

    /**
     * sender is required because removeResourceListenersFromSender uses it to drop queued opens.
     * While ResourceWorker runs, the open is queued and served by the first matching download.
     * Otherwise the resource repository opens the key straight away.
     */
    public static void asyncOpenResourceByKey(final Context context,
                                              final Object sender,
                                              final String resourceKey,
                                              final ResourceOpenListener listener) {
        if (sender == null)
            throw new NullPointerException("sender == null");
        if (ResourceWorker.Companion.isRunning(context)) {
            RenteroLibraryInternal.sWaitingResourceListeners.add(new PendingResourceOpen() {
                @Override
                public boolean isWaitingFor(final Resource resource) {
                    // A download matches when its identifier equals the requested key.
                    return resourceKey.equals(resource.getIdentifier());
                }

                @Override
                public Object getSender() {
                    return sender;
                }

                @Override
                public void onResourceChanged(final Context context, final Resource resource, final File file) {
                    // The stream is closed right after onOpen returns, so the listener must read
                    // it synchronously. A null file, from a missing path, is only logged.
                    if (file == null) {
                        LogCat.e(TAG, "onResourceChanged: no file for " + resourceKey);
                        return;
                    }
                    try (final FileInputStream stream = new FileInputStream(file)) {
                        listener.onOpen(resourceKey, stream);
                    } catch (final FileNotFoundException e) {
                        LogCat.e(TAG, "FileNotFoundException: " + e.getMessage());
                    } catch (final IOException e) {
                        LogCat.e(TAG, "IOException: " + e.getMessage());
                    }
                }

                @Override
                public boolean isOneshot() {
                    // One-shot, so the download observer removes the entry after its first
                    // delivery.
                    return true;
                }
            });
        } else {
            new ResourceRepositoryWrapper(context).openResourceByKeyAsync(listener, resourceKey);
        }
    }

    @SuppressWarnings({"null", "Java8ListReplaceAll"})
    public static void removeResourceListenersFromSender(final Object sender) {
        // Drops every queued open whose sender equals the given one, scanning backwards so
        // removals do not skip entries. After this, a later download for those keys no longer
        // reaches that sender's listeners.
        if (sender == null)
            throw new NullPointerException("sender == null");
        for (int i = RenteroLibraryInternal.sWaitingResourceListeners.size() - 1; i >= 0; --i) {
            final PendingResourceOpen pendingResourceOpen = RenteroLibraryInternal.sWaitingResourceListeners.get(i);
            if (sender.equals(pendingResourceOpen.getSender())) {
                RenteroLibraryInternal.sWaitingResourceListeners.remove(i);
            }
        }
    }

    /**
     * Setze einen Intent, mit dem der Picker gestartet werden soll.
     *
     * @param context    Context
     * @param backendKey backendKey
     * @param intent     Transportiert alle Daten, aus denen ersichtlich wird,
     *                   was alles gesucht werden soll.
     * @see #getSetting(String)
     */
    public static void setLocationPickerIntent(final Context context, final String backendKey, final Intent intent) {
        // Stores the intent in sSettings under a key derived from the backend key. The backend
        // must exist and be licensed for a custom location picker. A null intent is stored as a
        // null value under the key.
        InitializationPrecondition.guardInitialization();
        Objects.requireNonNull(backendKey, "backendKey == null");

        final Backend backend = BackendManager.getBackend(context, backendKey);
        if (backend == null) {
            throw new IllegalArgumentException("Backend " + backendKey + " does not exist");
        }
        if (!backend.hasFeatureCustomLocationPicker()) {
            throw new MissingLicenseException("Location Picker");
        }

        // Example: backend key abc gives the settings key
        // de.rendavia.mticket.RenteroLibrary.LOCATIONPICKER.abc.
        final String settingsKey = RenteroLibraryInternal.getLocationPickerSettingsKey(backendKey);
        RenteroLibraryInternal.sSettings.putParcelable(settingsKey, intent);
    }

    /**
     * Setze einen Intent, mit dem der Journeyplanner gestartet werden soll.
     *
     * @param context    Context
     * @param backendKey backendKey
     * @param intent     Transportiert alle Daten, aus denen ersichtlich wird, was
     *                   alles gesucht werden soll.
     * @see #getSetting(String)
     */
    public static void setJourneyPlannerIntent(final Context context, final String backendKey,
                                               final Intent intent) {
        InitializationPrecondition.guardInitialization();
        if (backendKey == null)
            throw new IllegalArgumentException("backendKey == null");

        final Backend backend = BackendManager.getBackend(context, backendKey);
        if (backend == null)
            throw new IllegalArgumentException("Backend " + backendKey + " does not exist");

        // Either of the two journey planner features is enough to accept the intent.
        if (!backend.hasFeatureJumpToJourneyPlanner() && !backend.hasFeatureJourneyPlannerButtonOnDashboard())
            throw new MissingLicenseException("Journey Planner.");

        final String settingsKey = RenteroLibraryInternal.getJourneyPlannerSettingsKey(backendKey);
        RenteroLibraryInternal.sSettings.putParcelable(settingsKey, intent);
    }

    /**
     * Reads the intent stored for the currently active backend, so an intent set for another
     * backend stays invisible until that backend is active. Returns null when none was set.
     */
    public static Intent getJourneyPlannerIntent() {
        final String key = RenteroLibraryInternal.getJourneyPlannerSettingsKey(BackendManager.getActiveBackend().getKey());
        return getSetting(key);
    }

    public static void setProductListIntent(final Context context, final String backendKey,
                                            final Intent data) {
        InitializationPrecondition.guardInitialization();
        Objects.requireNonNull(backendKey, "backendKey == null");

        final Backend backend = BackendManager.getBackend(context, backendKey);
        if (backend == null) {
            throw new IllegalArgumentException("Backend " + backendKey + " does not exist");
        }
        if (!backend.hasFeatureProductList()) {
            throw new MissingLicenseException("Product List");
        }

        final String settingsKey = RenteroLibraryInternal.getProductListSettingsKey(backendKey);
        RenteroLibraryInternal.sSettings.putParcelable(settingsKey, data);
    }

    public static Intent getProductListIntent() {
        final String key = RenteroLibraryInternal.getProductListSettingsKey(BackendManager.getActiveBackend().getKey());
        return getSetting(key);
    }

    public static void setTicketListIntent(final Context context, final String backendKey,
                                            final Intent data) {
        // Only the backend's existence is checked; no license gates the ticket list intent.
        InitializationPrecondition.guardInitialization();
        Objects.requireNonNull(backendKey, "backendKey == null");

        if (BackendManager.getBackend(context, backendKey) == null) {
            throw new IllegalArgumentException("Backend " + backendKey + " does not exist");
        }

        final String settingsKey = RenteroLibraryInternal.getTicketListSettingsKey(backendKey);
        RenteroLibraryInternal.sSettings.putParcelable(settingsKey, data);
    }

    /**
     * Returns null for a missing key. The generic getParcelable casts the value to Intent, so only
     * Intents may be stored under these keys.
     */
    public static Intent getSetting(final String key) {
        return RenteroLibraryInternal.sSettings.getParcelable(key);
    }

    /**
     * Merges a saved bundle without overwriting: keys already in sSettings keep their in-memory
     * value. Example: sSettings holds PRODUCTLIST.abc=A and the bundle holds PRODUCTLIST.abc=B and
     * TICKETLIST.abc=C. Afterwards PRODUCTLIST.abc is still A and TICKETLIST.abc is C.
     */
    public static void weakRestoreSettings(final Bundle bundle) {
        for (final String key : bundle.keySet()) {
            if (!RenteroLibraryInternal.sSettings.containsKey(key)) {
                RenteroLibraryInternal.sSettings.putParcelable(key, bundle.getParcelable(key));
            }
        }
    }

    /**
     * Setzt einen externen Tracker zu einem Backend.
     *
     * @param context    Context darf nicht null sein.
     * @param backendKey backendKey
     * @param tracker    der Tracker
     */
    public static void setExternalTrackerForBackend(final Context context, final String backendKey, final RenteroLibraryExternalTracker tracker) {
        // Checks the tracking license and initializes Tracking with the application context. It
        // then registers the tracker in the default Tracking instance under the given backend key.
        InitializationPrecondition.guardInitialization();
        if (!BackendManager.getBackend(context, backendKey).hasFeatureTracking())
            throw new MissingLicenseException("External Tracker");

        Objects.requireNonNull(context, "context == null");
        Objects.requireNonNull(backendKey, "backendKey == null");

        Tracking.init(context.getApplicationContext());

        if (BackendManager.getBackend(context, backendKey) == null)
            throw new IllegalArgumentException("backend " + backendKey + " not found");

        Tracking.getDefault().setTrackerForBackend(backendKey, tracker);
    }

    /**
     * Each key is a fixed prefix plus the backend key, so every backend has its own slot per kind
     * of intent.
     */
    private static String getLocationPickerSettingsKey(final String backendKey) {
        return "de.rendavia.mticket.RenteroLibrary.LOCATIONPICKER." + backendKey;
    }

    private static String getJourneyPlannerSettingsKey(final String backendKey) {
        return "de.rendavia.mticket.RenteroLibrary.JOURNEYPLANNER." + backendKey;
    }

    private static String getProductListSettingsKey(final String backendKey) {
        return "de.rendavia.mticket.RenteroLibrary.PRODUCTLIST." + backendKey;
    }

    private static String getTicketListSettingsKey(final String backendKey) {
        return "de.rendavia.mticket.RenteroLibrary.TICKETLIST." + backendKey;
    }

    /**
     * @see #removeExternalProductReceiver(ExternalProductReceiver)
     * @param newReceiver Darf nicht null sein.
     */
    public static boolean addExternalProductReceiver(final ExternalProductReceiver newReceiver) {
        // The set is created lazily on the first add. add returns false for a receiver already
        // present.
        InitializationPrecondition.guardInitialization();

        if (RenteroLibraryInternal.externalProductReceiverSet == null)
            RenteroLibraryInternal.externalProductReceiverSet = new CopyOnWriteArraySet<>();

        return RenteroLibraryInternal.externalProductReceiverSet.add(newReceiver);
    }

    /**
     * Entfernt ein ExternalProductReceiver, welches in {@link #addExternalProductReceiver(ExternalProductReceiver)}
     * hinzugefügt wurde.
     *
     * @param deletedReceiver Darf nicht null sein.
     * @return {@code false}, falls noch kein ExternalProductReceiver-Set existiert,
     *     andernfalls das Ergebnis des Löschvorgangs.
     */
    public static boolean removeExternalProductReceiver(final ExternalProductReceiver deletedReceiver) {
        InitializationPrecondition.guardInitialization();

        if (RenteroLibraryInternal.externalProductReceiverSet == null) {
            return false;
        } else {
            return RenteroLibraryInternal.externalProductReceiverSet.remove(deletedReceiver);
        }
    }

    /**
     * Liefert das Set der ExternalProductReceiver oder ein leeres Set, falls noch keines existiert.
     *
     * @return das Set, nie null
     */
    public static Set<ExternalProductReceiver> getExternalProductReceiverSet() {
        // Without a set, a new empty set is returned on each call and is not stored, so adding to
        // it registers nothing.
        if (RenteroLibraryInternal.externalProductReceiverSet == null) {
            return new CopyOnWriteArraySet<>();
        } else {
            return RenteroLibraryInternal.externalProductReceiverSet;
        }
    }

    /**
     * Answers through the callback. With web-view external preconfiguration every product counts
     * as purchasable and no event is logged. Otherwise the product matcher decides, and its
     * callback logs a KIND_TEST event with RESULT_SUCCESS or RESULT_FAIL. An exception thrown
     * before the async call is logged as RESULT_EXCEPTION in finally and rethrown.
     */
    public static void isProductPurchasable(final RenteRoMobileShopProductData productData, final Context context, final ProductPurchasableCallback callback) {
        InitializationPrecondition.guardInitialization();
        RenteroLibraryProduct libraryProduct = null;
        RuntimeException e = null;

        try {
            libraryProduct = new RenteroLibraryProduct(productData);
            // A final copy for the lambda, since libraryProduct is assigned twice and cannot be
            // captured.
            final RenteroLibraryProduct matchedProduct = libraryProduct;
            if (BackendManager.getActiveBackend().usesWebViewExternalPreconfiguration()) {
                callback.isProductPurchasable(true);
                return;
            }

            final RenteroLibraryProductMatcherWrapperImpl renteroLibraryProductMatcherWrapper = new RenteroLibraryProductMatcherWrapperImpl(context);

            renteroLibraryProductMatcherWrapper.getBaseProductByProduct(matchedProduct, result -> {
                // isExistingProduct decides both the answer given to the caller and the result
                // that is logged.
                final InvocationEvent.Result r = result.isExistingProduct() ? InvocationEvent.Result.RESULT_SUCCESS : InvocationEvent.Result.RESULT_FAIL;
                callback.isProductPurchasable(r == InvocationEvent.Result.RESULT_SUCCESS);
                final JsonObject in = InvocationGson.newContextArgs(context);
                in.add("libraryProduct", InvocationGson.getGson().toJsonTree(matchedProduct, RenteroLibraryProduct.class));
                in.add("productData", InvocationGson.newObjectInfo(productData));

                insertInvocation(context, new ProductInvocationEvent(InvocationEvent.Kind.KIND_TEST, "purchaseableProduct", in, r, null));
            });

        } catch (final RuntimeException ex) {
            e = ex;
            throw e;
        } finally {
            // Only the failure path logs here; the success path logs from the matcher callback, so
            // a successful call is not logged twice.
            if (e != null) {
                final JsonObject in = InvocationGson.newContextArgs(context);
                if (libraryProduct != null)
                    in.add("libraryProduct", InvocationGson.getGson().toJsonTree(libraryProduct, RenteroLibraryProduct.class));
                in.add("productData", InvocationGson.newObjectInfo(productData));

                insertInvocation(context, new ProductInvocationEvent(InvocationEvent.Kind.KIND_TEST, "purchaseableProduct", in, InvocationEvent.Result.RESULT_EXCEPTION, e));
            }
        }
    }

    /**
     * Matches the TMS identifier through the preset matcher, and getValid gives the answer. The
     * catch logs and rethrows, so it covers only failures raised before the asynchronous lookup is
     * handed off.
     */
    public static void isProductPurchasable(final RenteRoMobileShopSimpleProductData productData, final Context context, final ProductPurchasableCallback callback) {
        InitializationPrecondition.guardInitialization();
        String ident = null;
        try {
            ident = productData.getTMSIdentifier();
            // Copied to a final local for the lambda, because ident is reassigned.
            final String matchedIdent = ident;

            final RenteroLibraryProductPresetMatcherWrapperImpl renteroLibraryProductPresetMatcherWrapper = new RenteroLibraryProductPresetMatcherWrapperImpl(context);

            renteroLibraryProductPresetMatcherWrapper.getProductPresetByIdentifier(matchedIdent, result -> {
                InvocationEvent.Result r = result.getValid() ? InvocationEvent.Result.RESULT_SUCCESS : InvocationEvent.Result.RESULT_FAIL;
                callback.isProductPurchasable(result.getValid());
                final JsonObject in = InvocationGson.newContextArgs(context);
                in.add("ident", InvocationGson.getGson().toJsonTree(matchedIdent));
                in.add("simpleProductData", InvocationGson.newObjectInfo(productData));

                insertInvocation(context, new ProductInvocationEvent(InvocationEvent.Kind.KIND_TEST, "purchaseableProduct", in, r, null));
            });

        } catch (final RuntimeException e) {
            final JsonObject in = InvocationGson.newContextArgs(context);
            if (ident != null)
                in.add("ident", InvocationGson.getGson().toJsonTree(ident));
            in.add("simpleProductData", InvocationGson.newObjectInfo(productData));

            insertInvocation(context, new ProductInvocationEvent(InvocationEvent.Kind.KIND_TEST, "purchaseableProduct", in, InvocationEvent.Result.RESULT_EXCEPTION, e));
            throw e;
        }
    }

    /**
     * Without an authenticated session the callback receives a 401 status at once and no request
     * is made. The check is isAuthenticated, not the registered-and-authenticated check used by
     * isUserLoggedIn.
     */
    public static void requestCustomerData(Context context, final CustomerDataRequestCallback customerDataRequestCallback) {
        InitializationPrecondition.guardInitialization();
        if (!MainComponentLocator.getMainComponent(context).getSession().isAuthenticated()) {
            customerDataRequestCallback.onError(new HttpResponseStatus(HttpURLConnection.HTTP_UNAUTHORIZED));
            return;
        }
        MainComponentLocator.getMainComponent(context).getCustomerCurrentRequestWrapper()
                .getCustomerCurrentData(customerDataRequestCallback);
    }

    /**
     * Gets a {@link StorageItem} of the customer fast storage.
     *
     * @param context         context
     * @param storageName     storage name
     * @param storageKey      storage key
     * @param callbackOnError callback
     */
    public static void getFromCustomerStorage(final Context context,
                                              final String storageName,
                                              final String storageKey,
                                              final GetStorageCallback<StorageItem> callbackOnError) {
        // Reads are not validated; name and key go straight to the storage repository.
        InitializationPrecondition.guardInitialization();
        getStorageRepositoryWrapper(context)
                .getStorageItem(storageName, storageKey, callbackOnError);
    }

    private static StorageRepositoryWrapper getStorageRepositoryWrapper(final Context context) {
        return MainComponentLocator.getMainComponent(context).getCustomerStorage();
    }

    /**
     * Gets a {@link Storage} of the customer fast storage.
     *
     * @param context         context
     * @param storageName     storage name
     * @param callbackOnError callback
     */
    public static void getFromCustomerStorage(final Context context,
                                              final String storageName,
                                              final GetStorageCallback<Storage> callbackOnError) {
        InitializationPrecondition.guardInitialization();
        getStorageRepositoryWrapper(context)
                .getStorage(storageName, callbackOnError);
    }

    /**
     * Saves the StorageItem into the customer fast storage.
     *
     * @param context         context
     * @param storageName     storage name
     * @param callbackOnError callback
     * @param storageKey      storage key
     * @param storageValue    storage value
     * @throws StorageValidatorException if validation failed
     */
    public static void saveIntoCustomerStorage(final Context context,
                                               final String storageName,
                                               final String storageKey,
                                               final String storageValue,
                                               final SaveStorageCallback<StorageItem> callbackOnError)
            throws StorageValidatorException {
        InitializationPrecondition.guardInitialization();
        // Name, key and value are validated in that order. The first failure throws
        // StorageValidatorException, and nothing reaches the repository.
        StorageValidator.validateStorageName(storageName);
        StorageValidator.validateStorageKey(storageKey);
        StorageValidator.validateStorageValue(storageValue);
        getStorageRepositoryWrapper(context)
                .save(storageName, new StorageItem(storageKey, storageValue), callbackOnError);
    }

    /**
     * Saves the StorageItems into the customer fast storage.
     *
     * @param context         context
     * @param storageName     storage name
     * @param storageItems    storage items
     * @param callbackOnError callback
     * @throws StorageValidatorException if validation failed
     */
    public static void saveIntoCustomerStorage(final Context context,
                                               final String storageName,
                                               final Map<String, String> storageItems,
                                               final SaveStorageCallback<List<StorageItem>> callbackOnError)
            throws StorageValidatorException {
        InitializationPrecondition.guardInitialization();
        StorageValidator.validateStorageName(storageName);
        // All entries are validated while the list is built, so one invalid entry, or a null key
        // or value (requireNonNull), aborts before any item is saved. An empty map passes and
        // saves an empty list.
        List<StorageItem> items = new ArrayList<>();
        for (Map.Entry<String, String> entry : storageItems.entrySet()) {
            StorageValidator.validateStorageKey(Objects.requireNonNull(entry.getKey()));
            StorageValidator.validateStorageValue(Objects.requireNonNull(entry.getValue()));
            items.add(new StorageItem(entry.getKey(), entry.getValue()));
        }
        getStorageRepositoryWrapper(context)
                .save(storageName, items, callbackOnError);
    }

    /**
     * Deletes the StorageItem from the customer fast storage.
     *
     * @param context         context
     * @param storageName     storage name
     * @param storageKey      storage key
     * @param callbackOnError callback
     */
    public static void deleteFromCustomerStorage(final Context context,
                                                 final String storageName,
                                                 final String storageKey,
                                                 final DeleteStorageCallback callbackOnError) {
        InitializationPrecondition.guardInitialization();
        getStorageRepositoryWrapper(context)
                .delete(storageName, new StorageItem(storageKey, ""), callbackOnError);
    }

    /**
     * Startet den Journeyplanner mit einer Kopie des übergebenen Intents, ergänzt um den Key des
     * aktiven Backends.
     *
     * Setze über {@link #setJourneyPlannerIntent(Context, String, Intent)} den benötigten Intent.
     *
     * @param parentActivity Activity, von der aus gestartet wird.
     * @return {@code true}, wenn die Activity gestartet wurde.
     */
    public static boolean startJourneyPlannerActivity(RenteroActivity parentActivity, Intent dataIntent) {

        // Returns false for a null intent. The stored intent is copied before the backend extra is
        // added, so the copy in sSettings is left unchanged. Start failures, including a null
        // parent activity, are logged and reported as false.
        if (dataIntent == null) {
            return false;
        } else {
            final Intent intent = new Intent(dataIntent);
            intent.putExtra("de.rendavia.mticket.RenteroLibrary.BACKEND", BackendManager.getActiveBackend().getKey());

            try {
                parentActivity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException | NullPointerException e) {
                LogCat.stackTrace(TAG, e);
                return false;
            }
        }
    }

    /**
     * Logged in means registered and authenticated in the session.
     */
    public static boolean isUserLoggedIn(Context context) {
        InitializationPrecondition.guardInitialization();
        return MainComponentLocator.getMainComponent(context).getSession()
                .isRegisteredAndAuthenticated();
    }

    /**
     * Adds {@code listener} to {@link #sCustomerStorageSyncEventListeners} if it isn't {@code null}.
     *
     * @param listener       {@link RenteroLibraryCustomerStorageSyncEventListener}
     * @return {@code true} if listeners wasn't present in the list before.
     */
    public static boolean addCustomerStorageSyncEventListener(final RenteroLibraryCustomerStorageSyncEventListener listener) {
        InitializationPrecondition.guardInitialization();
        return listener != null && sCustomerStorageSyncEventListeners.add(listener);
    }

    /**
     * Removes {@code listener} from {@link #sCustomerStorageSyncEventListeners}.
     *
     * @param listener       {@link RenteroLibraryCustomerStorageSyncEventListener}
     * @return {@code true} if listeners did exist.
     */
    public static boolean removeCustomerStorageSyncEventListener(final RenteroLibraryCustomerStorageSyncEventListener listener) {
        InitializationPrecondition.guardInitialization();
        // Null is rejected before remove is called, unlike the other remove methods.
        return listener != null && sCustomerStorageSyncEventListeners.remove(listener);
    }

    /**
     * The flags are independent. With both true, listeners get started and then finished in one
     * call; with both false, nothing is sent.
     */
    public static void notifyCustomerStorageSyncEventListener(final boolean syncStarted, final boolean syncFinished) {
        if (syncStarted) {
            for (final RenteroLibraryCustomerStorageSyncEventListener listener : sCustomerStorageSyncEventListeners) {
                listener.onCustomerStorageSyncStarted();
            }
        }
        if (syncFinished) {
            for (final RenteroLibraryCustomerStorageSyncEventListener listener : sCustomerStorageSyncEventListeners) {
                listener.onCustomerStorageSyncFinished();
            }
        }
    }

    /**
     * Opens the BestPrice dashboard activity to show the given journey.
     *
     * @param context Context
     * @param journey Journey to show in the dashboard.
     */
    public static void showBestPriceDashboard(Context context, final BestPriceJourney journey) {
        // Like the other BestPrice and XiXo methods below, this only adds the initialization guard
        // before delegating to XiXoAccessor.
        InitializationPrecondition.guardInitialization();
        XiXoAccessor.INSTANCE.startBestPriceDashboard(context, journey);
    }

    /**
     * Creates an Intent to be used to then start the BestPrice dashboard activity to show the given journey.
     *
     * @param context Context
     * @param journey Journey to show in the dashboard
     * @return Intent for the BestPrice dashboard activity.
     */
    public static Intent createBestPriceDashboardIntent(Context context, final BestPriceJourney journey) {
        InitializationPrecondition.guardInitialization();
        return XiXoAccessor.INSTANCE.createBestPriceDashboardIntent(context, journey);
    }

    /**
     * Sets an Intent for starting the journey planner from the BestPrice dashboard.
     *
     * @param intent Intent to a journey planner.
     */
    public static void setBestPriceJourneyPlannerIntent(Intent intent) {
        InitializationPrecondition.guardInitialization();
        XiXoAccessor.INSTANCE.setJourneyPlannerIntent(intent);
    }

    /**
     * Opens the XiXo dashboard.
     *
     * @param context Context
     */
    public static void showXiXoDashboard(Context context) {
        InitializationPrecondition.guardInitialization();
        XiXoAccessor.INSTANCE.startXiXoDashboard(context);
    }

    /**
     * Creates an Intent to be used to then start the XiXo dashboard activity.
     *
     * @param context Context
     * @return Intent for the XiXo dashboard activity.
     */
    public static Intent createXiXoDashboardIntent(Context context) {
        InitializationPrecondition.guardInitialization();
        return XiXoAccessor.INSTANCE.createXiXoDashboardIntent(context);
    }

    /**
     * Checks, if the user is currently checked in into the XiXo service.
     *
     * @param callback Called as soon as the check is finished.
     */
    public static void isXiXoUserCheckedIn(final Consumer<Boolean> callback) {
        InitializationPrecondition.guardInitialization();
        XiXoAccessor.INSTANCE.isCheckedIn(callback);
    }

    /**
     * Adds a check in state listener to receive updates on the current check in state.
     *
     * @param listener Listener to add.
     */
    public static void addXiXoCheckInStateListener(XiXoCheckInStateListener listener) {
        InitializationPrecondition.guardInitialization();
        XiXoAccessor.INSTANCE.addXiXoCheckInStateListener(listener);
    }

    /**
     * Removes the check in state listener.
     *
     * @param listener Listener to remove.
     */
    public static void removeXiXoCheckInStateListener(XiXoCheckInStateListener listener) {
        InitializationPrecondition.guardInitialization();
        XiXoAccessor.INSTANCE.removeXiXoCheckInStateListener(listener);
    }

    /**
     * Requests an access token for the given client and returns it through the {@link RenteroLibraryAccessTokenCallback}
     * @param context  Context
     * @param clientID The ID of the client
     * @param renteroLibraryAccessTokenCallback Callback to be invoked with the result. Invokes {@link RenteroLibraryAccessTokenCallback#onAccessTokenRequestFailed} if no user is logged in.
     * @see RenteroLibraryAccessTokenCallback
     */
    public static void requestAccessToken(Context context, String clientID, RenteroLibraryAccessTokenCallback renteroLibraryAccessTokenCallback) {
        InitializationPrecondition.guardInitialization();
        // Without a logged-in user the callback fails synchronously with -2 and no request is
        // sent.
        if ( !isUserLoggedIn(context) ) { renteroLibraryAccessTokenCallback.onAccessTokenRequestFailed(-2); return; }
        MainComponentLocator.getMainComponent(context).getTConnectClientAuthRequestWrapper().getTConnectClientAuth(clientID, renteroLibraryAccessTokenCallback);
    }

    /**
     * Returns the time of the last manifest update.
     * @param context Context
     * @return Instant when the manifest was updated.
     */
    public static Instant getLastManifestSyncInstant(Context context) {
        InitializationPrecondition.guardInitialization();
        // The stored date is treated as an elapsedRealtime reading. Adding the current gap between
        // wall clock and elapsedRealtime turns it into epoch millis. Example: stored 5,000,
        // elapsedRealtime now 9,000, currentTimeMillis 1,000,000 gives 996,000, which is 4,000 ms
        // ago.
        return Instant.ofEpochMilli(ServiceUtils.getLastManifestSyncDate(context) + System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /**
     * Opens ProductListScreen
     *
     * @param isOnTopScreen if the product list should be the root screen
     * @param activity      activity
     * @throws MissingLicenseException
     */
    public static int showProductListScreen(final Activity activity, final boolean isOnTopScreen) {
        // The license check is inside try, so a missing license is logged as RESULT_EXCEPTION
        // before it propagates. The finally block logs every call together with the
        // standaloneScreen flag.
        InitializationPrecondition.guardInitialization();
        int result = -1;
        RuntimeException e = null;
        JsonObject in = null;
        InvocationEvent.Result r = InvocationEvent.Result.RESULT_FAIL;
        try {
            if (!BackendManager.getActiveBackend().hasFeatureProductList())
                throw new MissingLicenseException("ProductList");

            final RenteroIntentBuilder renteroIntentBuilder = new RenteroIntentBuilder();
            if (isOnTopScreen) {
                renteroIntentBuilder.rootAction(LibraryAction.SHOW_PRODCUT_LIST_SCREEN);
            }
            Intent intent = renteroIntentBuilder.showProductList().create(activity);
            activity.startActivityForResult(intent, REQUEST_CODE);
            result = REQUEST_CODE;
            r = InvocationEvent.Result.RESULT_SUCCESS;
            return result;
        } catch (final RuntimeException ex) {
            e = ex;
            r = InvocationEvent.Result.RESULT_EXCEPTION;
            throw e;
        } finally {
            in = InvocationGson.newActivityArgs(activity);
            in.addProperty("standaloneScreen", isOnTopScreen);
            insertInvocation(activity, new InvocationEvent(InvocationEvent.Kind.KIND_ACTIVITY, "showProductListScreen", in, r, e));
        }
    }


    /**
     * Opens ProductListScreen by Category
     *
     * @param isOnTopScreen if the product list should be the root screen
     * @param categoryIdentifier         productCategoryIdentifier
     * @param activity      activity
     * @throws MissingLicenseException
     */
    public static int showProductListScreenByCategoryId(final Activity activity, final boolean isOnTopScreen, final RenteRoCategoryIdentifier categoryIdentifier) {
        InitializationPrecondition.guardInitialization();

        // Converts the public identifier to the internal CategoryIdentifier, with the id first and
        // the type second.
        CategoryIdentifier categoryIdentifier1 = new CategoryIdentifier(categoryIdentifier.getIdentifier(), categoryIdentifier.getType());

        if (!BackendManager.getActiveBackend().hasFeatureProductList())
            throw new MissingLicenseException("ProductList");

        // The category tree comes from JSON cached in SharedPrefs. A missing entry reads as null,
        // Gson returns null for null input, and the plain product list opens instead. The same
        // fallback applies when the category is not in the tree. Fallbacks are logged by
        // showProductListScreen; the category path itself logs nothing.
        String tree = SharedPrefs.readString(activity, MobileShopPrefKey.CATEGORIES_TREE, null);

        ProductEndpointResponse productEndpointResponse = GsonUtils.getGson().fromJson(tree, ProductEndpointResponse.class);

        if ( productEndpointResponse == null ) {
            return showProductListScreen(activity, isOnTopScreen);
        }

        Category category = CategoryTreeHelper.getCategory(productEndpointResponse.getCategoryTree(), categoryIdentifier1);

        if (category == null) {
            return showProductListScreen(activity, isOnTopScreen);
        }

        final RenteroIntentBuilder renteroIntentBuilder = new RenteroIntentBuilder();
        if (isOnTopScreen) {
            renteroIntentBuilder.rootAction(LibraryAction.SHOW_PRODCUT_LIST_SCREEN);
        }
        Intent intent = renteroIntentBuilder.showProductCategory(category).create(activity);

        activity.startActivityForResult(intent, REQUEST_CODE);

        return REQUEST_CODE;
    }


    /**
    * Returns a map of the product categories.
    *
    * @Param context context the current activity
    * @Return product categories
    **/
    public static Map<RenteRoCategoryIdentifier, String> getProductCategories(Context context) {
        InitializationPrecondition.guardInitialization();

        // An empty map is returned when no tree is cached. Otherwise every category
        // CategoryTreeHelper returns is keyed by type and id and mapped to its name.
        // RenteRoCategoryIdentifierImpl takes the type first, the reverse of the
        // CategoryIdentifier constructor used above.
        Map<RenteRoCategoryIdentifier, String> allProductCategories = new HashMap<>();

        String tree = SharedPrefs.readString(context, MobileShopPrefKey.CATEGORIES_TREE, null);

        ProductEndpointResponse productEndpointResponse = GsonUtils.getGson().fromJson(tree, ProductEndpointResponse.class);

        if ( productEndpointResponse == null ) return allProductCategories;

        List<Category> relevantCategories = CategoryTreeHelper.getAllCategories(productEndpointResponse.getCategoryTree());
        for (Category category : relevantCategories) {

            allProductCategories.put(new RenteRoCategoryIdentifierImpl(category.getIdentifier().getType(), category.getIdentifier().getId()), category.getName());
        }

        return allProductCategories;
    }

    /**
    * Returns the timezone of the backend
    *
    * @Return timezone of the backend (e.g. Europe/Berlin)
    **/
    public static TimeZone getTimezone(){

        // Reads the active backend's time zone, so the result changes after setBackend selects
        // another backend.
        InitializationPrecondition.guardInitialization();

        return BackendManager.getActiveBackend().getTimeZone();
    }

    /**
     * Opens the product screen for the provided product data.
     *
     * @param activity         activity that calls the library
     * @param product          product to show
     * @param standaloneScreen true if the product screen should be the root screen
     * @return {@link #REQUEST_CODE}
     */
    public static int showProduct(final Activity activity,
                                  final RenteRoMobileShopProductData product,
                                  final boolean standaloneScreen) {
        // Wraps the data in a RenteroLibraryProduct and opens the product screen. Success is
        // logged inside try after the activity start. The finally block adds an event only on the
        // exception path, with libraryProduct when it had been built.
        InitializationPrecondition.guardInitialization();
        RenteroLibraryProduct libProd = null;

        RuntimeException e = null;
        JsonObject in = null;

        try {
            libProd = new RenteroLibraryProduct(product);

            final RenteroIntentBuilder renteroIntentBuilder = new RenteroIntentBuilder();
            if (standaloneScreen) {
                renteroIntentBuilder.rootAction(LibraryAction.SHOW_PRODUCT_SCREEN);
            }
            renteroIntentBuilder.showProduct(libProd);
            final Intent intent = renteroIntentBuilder.create(activity);
            activity.startActivityForResult(intent, REQUEST_CODE);

            in = InvocationGson.newActivityArgs(activity);
            in.add("libraryProduct", InvocationGson.getGson().toJsonTree(libProd, RenteroLibraryProduct.class));
            in.add("productData", InvocationGson.newObjectInfo(product));
            in.add("standaloneScreen", new JsonPrimitive(standaloneScreen));

            insertInvocation(activity, new ProductInvocationEvent(InvocationEvent.Kind.KIND_ACTIVITY, "showProduct", in, InvocationEvent.Result.RESULT_SUCCESS, null));
            return REQUEST_CODE;
        } catch (final RuntimeException ex) {
            e = ex;
            throw e;
        } finally {
            if (e != null) {
                in = InvocationGson.newActivityArgs(activity);
                if (libProd != null) {
                    in.add("libraryProduct", InvocationGson.getGson().toJsonTree(libProd, RenteroLibraryProduct.class));
                }
                in.add("productData", InvocationGson.newObjectInfo(product));
                in.add("standaloneScreen", new JsonPrimitive(standaloneScreen));

                insertInvocation(activity, new ProductInvocationEvent(InvocationEvent.Kind.KIND_ACTIVITY, "showProduct", in, InvocationEvent.Result.RESULT_EXCEPTION, e));
            }
        }
    }

    /**
     * Opens the product screen for the provided simple product data.
     *
     * @param activity         activity that calls the library
     * @param productPreset    simple product data to show
     * @param standaloneScreen true if the product screen should be the root screen
     * @return {@link #REQUEST_CODE}
     */
    public static int showProduct(final Activity activity,
                                  final RenteRoMobileShopSimpleProductData productPreset,
                                  final boolean standaloneScreen) {

        // Same flow for simple product data, but the single event is written in finally. r is
        // RESULT_SUCCESS only if startActivityForResult returned.
        InitializationPrecondition.guardInitialization();
        InvocationEvent.Result r = InvocationEvent.Result.RESULT_FAIL;
        RenteroLibrarySimpleProduct libProd = null;
        RuntimeException e = null;
        JsonObject in = null;

        try {
            libProd = new RenteroLibrarySimpleProduct(productPreset);
            final RenteroIntentBuilder renteroIntentBuilder = new RenteroIntentBuilder();
            if (standaloneScreen) {
                renteroIntentBuilder.rootAction(LibraryAction.SHOW_PRODUCT_SCREEN);
            }
            renteroIntentBuilder.showProduct(libProd);
            final Intent intent = renteroIntentBuilder.create(activity);
            activity.startActivityForResult(intent, REQUEST_CODE);
            r = InvocationEvent.Result.RESULT_SUCCESS;
            return REQUEST_CODE;
        } catch (final RuntimeException ex) {
            e = ex;
            r = InvocationEvent.Result.RESULT_EXCEPTION;
            throw e;
        } finally {
            in = InvocationGson.newActivityArgs(activity);
            if (libProd != null) {
                in.add("libProd", InvocationGson.getGson().toJsonTree(libProd, RenteroLibrarySimpleProduct.class));
            }
            in.add("simpleProductData", InvocationGson.newObjectInfo(productPreset));
            in.add("standaloneScreen", new JsonPrimitive(standaloneScreen));

            insertInvocation(activity, new ProductInvocationEvent(InvocationEvent.Kind.KIND_ACTIVITY, "showProduct", in, r, e));
        }
    }

    /**
     * Opens the product screen for the provided relation data.
     *
     * @param activity         activity that calls the library
     * @param relationData     relation data to show
     * @param standaloneScreen true if the product screen should be the root screen
     * @return {@link #REQUEST_CODE}
     */
    public static int showProduct(final Activity activity,
                                  final RenteRoMobileShopRelationData relationData,
                                  final boolean standaloneScreen) {

        InitializationPrecondition.guardInitialization();
        InvocationEvent.Result r = InvocationEvent.Result.RESULT_FAIL;
        ExternalProductIdentifier prodIdent = null;
        RuntimeException e = null;
        JsonObject in = null;

        try {
            // A null or empty TMS service falls back to the backend's external product service.
            // Reference and path are used as given.
            String relationService = relationData.getTMSService();
            if (null == relationService || TextUtils.isEmpty(relationService))
                // fallback service of the backend
                relationService = BackendManager.getActiveBackend().getExternalProductServiceFallback();
            prodIdent = new ExternalProductIdentifier(relationData.getTMSReference(), relationData.getTMSPath(), relationService);
            final RenteroIntentBuilder renteroIntentBuilder = new RenteroIntentBuilder();
            if (standaloneScreen) {
                renteroIntentBuilder.rootAction(LibraryAction.SHOW_PRODUCT_SCREEN);
            }
            renteroIntentBuilder.showProduct(prodIdent);
            final Intent intent = renteroIntentBuilder.create(activity);
            activity.startActivityForResult(intent, REQUEST_CODE);
            r = InvocationEvent.Result.RESULT_SUCCESS;
            return REQUEST_CODE;
        } catch (final RuntimeException ex) {
            e = ex;
            r = InvocationEvent.Result.RESULT_EXCEPTION;
            throw e;
        } finally {
            in = InvocationGson.newActivityArgs(activity);
            if (prodIdent != null) {
                in.add("prodIdent", InvocationGson.getGson().toJsonTree(prodIdent, ExternalProductIdentifier.class));
            }
            in.add("relationData", InvocationGson.newObjectInfo(relationData));
            in.add("standaloneScreen", new JsonPrimitive(standaloneScreen));

            insertInvocation(activity, new ProductInvocationEvent(InvocationEvent.Kind.KIND_ACTIVITY, "showProduct", in, r, e));
        }
    }

    /**
     * Returns the time of the last ticket update.
     * @param context Context
     * @return Instant when the tickets were updated.
     */
    public static Instant getLastTicketSyncInstant(final Context context) {
        InitializationPrecondition.guardInitialization();
        // Same time-base conversion as getLastManifestSyncInstant, applied to the ticket sync
        // date.
        return Instant.ofEpochMilli(ServiceUtils.getLastTicketSyncDate(context) + System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    /**
     * Show TicketOS library ticket list screen.
     *
     * @param activity         activity that called the library
     * @param standaloneScreen true if the ticket list should be the root screen
     */
    public static int showTicketListScreen(final Activity activity, final boolean standaloneScreen) {
        InitializationPrecondition.guardInitialization();
        // A standalone list starts a new activity with the ticket list as root action. Otherwise
        // the action goes through showScreen as top level. That reuses the current RenteroActivity
        // when the caller is one and then returns 0 instead of REQUEST_CODE.
        if (standaloneScreen) {
            final RenteroIntentBuilder builder = new RenteroIntentBuilder();
            final Intent intent = builder.rootAction(LibraryAction.SHOW_TICKET_LIST_SCREEN).create(activity);
            activity.startActivityForResult(intent, REQUEST_CODE);
            return REQUEST_CODE;
        }

        final Bundle data = new Bundle();
        data.putSerializable("de.rendavia.mticket.RenteroLibrary.ACTION", LibraryAction.SHOW_TICKET_LIST_SCREEN);
        return showScreen(activity, data, true);
    }

    /**
     * Show TicketOS library ticket list screen and initially show the given tab.
     *
     * @param activity activity that called the library
     * @param tab Tab which should initially be shown once the ticket list is opened.
     */
    public static int showTicketListScreen(final Activity activity, final TicketListTabId tab) {
        InitializationPrecondition.guardInitialization();
        // The builder packs the tab selection into a data bundle, which is routed like the
        // non-standalone case above.
        return showScreen(activity, new RenteroIntentBuilder().showTicketsTab(tab).createData(), true);
    }

    public static void getTickets(final Context context, final GetTicketsCallback getTicketsCallback) {
        InitializationPrecondition.guardInitialization();
        final TicketMetaRepositoryWrapperImpl ticketMetaRepositoryWrapper = new TicketMetaRepositoryWrapperImpl(context);
        // Loads all ticket metas asynchronously and passes the list to the callback.
        ticketMetaRepositoryWrapper.getAll(getTicketsCallback::onTicketsLoaded);
    }

    public static void showTicket(Context context, String ticketId) throws TicketNotFoundException {
        InitializationPrecondition.guardInitialization();
        final TicketMetaRepositoryWrapperImpl ticketMetaRepositoryWrapper = new TicketMetaRepositoryWrapperImpl(context);
        // Looks the ticket up by purchase id. Backends with secure ticketing, beacon inspection or
        // ticket sync 2 open RenteroTicketActivity with FLAG_ACTIVITY_CLEAR_TOP. All others get a
        // web-view ticket intent themed with colorPrimary and colorOnPrimary, falling back to
        // black and white. A missing ticket, or one without a template, only prints a stack trace
        // and opens nothing.
        ticketMetaRepositoryWrapper.getTicketByPurchaseId(ticketId, (TicketMetaGetCallback) ticket -> {
            if ( ticket != null && ticket.hasTemplate() ) {
                if ( BackendManager.getActiveBackend().hasFeatureSecureTicketingGd() || BackendManager.getActiveBackend().hasFeatureBeaconTicketInspection() || BackendManager.getActiveBackend().hasFeatureTicketSync2() ) {
                    Intent goToTicketActivityIntent = new Intent(context, RenteroTicketActivity.class);
                    goToTicketActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    goToTicketActivityIntent.putExtra("ticket", ticketId);
                    context.startActivity(goToTicketActivityIntent);

                } else {
                    context.startActivity(MainComponentLocator.getMainComponent(context).getShowTicketUseCase().showWebViewTicket("ticket", ticketId,
                            MaterialColors.getColor(context, R.attr.colorPrimary, Color.BLACK),
                            MaterialColors.getColor(context, R.attr.colorOnPrimary, Color.WHITE)).putExtra("de.rendavia.mobility.core.COMPONENT_GETTER", MobileShopComponentGetter.INSTANCE));
                }
            } else {
                try {
                    throw new TicketNotFoundException(ticketId);
                } catch (TicketNotFoundException ticketNotFoundException){
                    ticketNotFoundException.printStackTrace();
                }
            }
        });
    }

    /**
     * Show TicketOS library information screen.
     *
     * @param activity         activity that called the library
     * @param standaloneScreen true if the information screen should be the root screen
     */
    public static int showInfoScreen(final Activity activity, final boolean standaloneScreen) {
        // No license or login check; opens the info screen, optionally as root.
        InitializationPrecondition.guardInitialization();
        final RenteroIntentBuilder builder = new RenteroIntentBuilder();
        if (standaloneScreen) {
            builder.rootAction(LibraryAction.SHOW_INFO_SCREEN);
        }
        final Intent intent = builder.showInfo().create(activity);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return REQUEST_CODE;
    }

    /**
     * Show TicketOS library personal data screen.
     *
     * @param activity         activity that called the library
     * @param standaloneScreen true if the personal data screen should be the root screen
     */
    public static int showPersonalData(final Activity activity, final boolean standaloneScreen) {
        // The license is checked before the login state, so an unlicensed backend throws
        // MissingLicenseException even when no user is logged in. showLoginData below uses the
        // same order.
        InitializationPrecondition.guardInitialization();
        if (!BackendManager.getActiveBackend().hasFeatureCustomerData()) {
            throw new MissingLicenseException("CustomerData");
        }
        if (!isUserLoggedIn(activity)) {
            throw new IllegalStateException("User not Logged in");
        }
        final RenteroIntentBuilder builder = new RenteroIntentBuilder();
        if (standaloneScreen) {
            builder.rootAction(LibraryAction.SHOW_PERSONAL_DATA_SCREEN);
        }
        final Intent intent = builder.showPersonalData().create(activity);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return REQUEST_CODE;
    }

    /**
     * Opens login data screen of TicketOS library.
     *
     * @param activity         activity that called the library
     * @param standaloneScreen true if the login data screen should be the root screen
     * @return {@link #REQUEST_CODE}
     * @throws MissingLicenseException if the backend has no license for changing the credentials.
     */
    public static int showLoginData(final Activity activity, final boolean standaloneScreen) {
        InitializationPrecondition.guardInitialization();
        if (!BackendManager.getActiveBackend().hasFeatureChangeCredentials()) {
            throw new MissingLicenseException("Change Credentials");
        }
        if (!isUserLoggedIn(activity)) {
            throw new IllegalStateException("User not Logged in");
        }
        final RenteroIntentBuilder builder = new RenteroIntentBuilder();
        if (standaloneScreen) {
            builder.rootAction(LibraryAction.SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN);
        }
        final Intent intent = builder.showChangeLoginCredentials().create(activity);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return REQUEST_CODE;
    }

    /**
     * Show TicketOS library Dashboard screen.
     *
     * @param activity activity that called the library
     * @throws MissingLicenseException if the backend has no license for the Dashboard
     */
    public static int showDashboard(final Activity activity) {
        // The dashboard is always made the root action; there is no standalone flag.
        InitializationPrecondition.guardInitialization();
        if (!BackendManager.getActiveBackend().hasFeatureDashboard()) {
            throw new MissingLicenseException("Dashboard");
        }

        final RenteroIntentBuilder builder = new RenteroIntentBuilder();
        builder.rootAction(LibraryAction.SHOW_DASHBOARD);
        final Intent intent = builder.showDashboard().create(activity);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return REQUEST_CODE;
    }

    /**
     * This method calls either {@link #showDashboard(Activity)} if the currently active backend has
     * a license for it, or it calls {@link #showTicketListScreen(Activity, boolean)} with
     * {@code false} as second parameter.
     *
     * @param activity Activity
     * @return {@link #REQUEST_CODE}
     */
    public static int showDefaultRootScreen(final Activity activity) {
        // The ticket list fallback passes false for standaloneScreen. From inside a
        // RenteroActivity it therefore replaces the current content and returns 0.
        InitializationPrecondition.guardInitialization();
        boolean hasDashboard = BackendManager.getActiveBackend().hasFeatureDashboard();
        return hasDashboard
                ? showDashboard(activity)
                : showTicketListScreen(activity, false);
    }

    /**
     * Opens Season Ticket Management Screen
     *
     * @param activity         activity that called the library
     * @param standaloneScreen true if the season ticket management screen should be the root screen
     * @throws MissingLicenseException if the app does not have a license for SeasonTicketManagement
     */
    public static int showSeasonTicketManagementScreen(final Activity activity, final boolean standaloneScreen) {
        InitializationPrecondition.guardInitialization();
        if (!BackendManager.getActiveBackend().hasFeatureSeasonTicketManagement()) {
            throw new MissingLicenseException("SeasonTicketManagement");
        }
        final RenteroIntentBuilder builder = new RenteroIntentBuilder();
        if (standaloneScreen) {
            builder.rootAction(LibraryAction.SHOW_SUBSCRIPTION_MANAGEMENT_SCREEN);
        }
        final Intent intent = builder.showSeasonTicketManagementFragment().create(activity);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return REQUEST_CODE;
    }

    /**
     * Returns the user name of the current session.
     *
     * @return the TConnect user name for TConnect sessions, otherwise the user name.
     */
    public static String getUsername(Context context) {
        InitializationPrecondition.guardInitialization();
        MobileShopSession session = MainComponentLocator.getMainComponent(context).getSession();

        if (session.getAuthType() == MobileShopAuthType.TCONNECT) {
            return session.getUsername();
        } else {
            return session.getUsername();
        }
    }

    /**
     * Logs out the current user. The given {@code LogoutCallback} is passed to the session logout.
     */
    public static void logoutCurrentUser(final Context context, final LogoutCallback logoutCallback) {
        InitializationPrecondition.guardInitialization();
        MainComponentLocator.getMainComponent(context).getSession().logout(false, logoutCallback);
    }

    public static void setNavigationDrawerHandler(final RenteroLibraryNavigationDrawerHandler handler) {
        InitializationPrecondition.guardInitialization();
        // Stored here and forwarded to XiXoAccessor, so library and XiXo screens use the same
        // handler. The getter returns null until one is set; setTabBarHandler below works the same
        // way.
        sNavigationDrawerHandler = handler;

        XiXoAccessor.INSTANCE.setNavigationDrawerHandler(handler);
    }

    public static RenteroLibraryNavigationDrawerHandler getNavigationDrawerHandler() {
        InitializationPrecondition.guardInitialization();
        return sNavigationDrawerHandler;
    }

    public static void setTabBarHandler(final RenteroLibraryTabBarHandler handler) {
        InitializationPrecondition.guardInitialization();
        sTabBarHandler = handler;

        XiXoAccessor.INSTANCE.setTabBarDrawerHandler(handler);
    }

    public static RenteroLibraryTabBarHandler getTabBarHandler() {
        InitializationPrecondition.guardInitialization();
        return sTabBarHandler;
    }

    /**
     * Returns the keys of all backends.
     */
    public static Set<String> getBackendKeys(Context context) {
        // No initialization guard; the keys come straight from BackendManager.
        return BackendManager.getBackendKeys(context);
    }

    /**
     * Sets the {@link RenteRoMobileShopLocation} as result of the activity.
     *
     * @param activity
     * @param location
     */
    public static void setLocationResult(final Activity activity, final RenteRoMobileShopLocation location) {
        // The extra holds a RenteRoMobileShopLocationImpl built from the given location, and the
        // result code is RESULT_OK.
        final Intent data = new Intent();
        data.putExtra("de.rendavia.mticket.RenteroLibrary.LOCATION", new RenteRoMobileShopLocationImpl(location));
        activity.setResult(Activity.RESULT_OK, data);
    }

    /**
     * Sets whether the action bar drawer toggle button in the navigation bar
     * exhibits the default behaviour (false) or acts as a back button (true).
     *
     * @param isBackButton (boolean)
     */
    public static void setDrawerToggleIsBackButton(final boolean isBackButton) {
        InitializationPrecondition.guardInitialization();
        sActionBarDrawerToggleIsBackButton = isBackButton;
    }

    /**
     * Disables all app shortcuts including the My Ticket shortcut
     * and the Product List shortcut.
     */
    public static void disableAllAppShortcuts() {
        // No guard or license check, unlike the two single-shortcut setters below.
        ApplicationShortcutHandler.setProductListShortcutActive(false);
        ApplicationShortcutHandler.setMyTicketShortcutActive(false);
    }

    /**
     * Enables or disables the app shortcut to the My Ticket tab.
     *
     * @param enable should the shortcut be enabled or disabled.
     * @throws MissingLicenseException if app has no app shortcut license.
     */
    public static void setMyTicketAppShortcutActive(boolean enable) {
        InitializationPrecondition.guardInitialization();
        if (BackendManager.getActiveBackend().hasFeatureAppShortcuts()) {
            ApplicationShortcutHandler.setMyTicketShortcutActive(enable);
        } else {
            throw new MissingLicenseException("App Shortcuts");
        }
    }

    /**
     * Enables or disables the app shortcut to the Product List.
     *
     * @param enable should the shortcut be enabled or disabled.
     * @throws MissingLicenseException if app has no app shortcut license.
     */
    public static void setProductListAppShortcutActive(boolean enable) {
        InitializationPrecondition.guardInitialization();
        if (BackendManager.getActiveBackend().hasFeatureAppShortcuts()) {
            ApplicationShortcutHandler.setProductListShortcutActive(enable);
        } else {
            throw new MissingLicenseException("App Shortcuts");
        }
    }

    /**
     * Checks whether a backend still has to be selected. This is the case if no backend has been
     * selected yet and there is more than one backend.
     *
     * @return true if a backend has to be selected, else false.
     * @see #setBackend(Context, String)
     * @see Backend
     */
    public static boolean isBackendSelectionRequired(Context context) {
        // Usable before init. Example: with 3 backends and none selected it returns true; with 1
        // backend, or once a backend is selected, it returns false.
        if (mobileShopLibrary == null) {
            mobileShopLibrary = MobileShopLibraryFactory.INSTANCE.initialize(context);
        }
        BackendManager.ensureBackendsLoaded(context);
        final boolean tieBreaker = !BackendManager.isActiveBackendSelected(context)
                && (BackendManager.getBackendCount() > 1);
        return tieBreaker;
    }

    /**
     * Retrieves the key of the selected backend. If no backend has been selected yet {@code null}
     * will be returned.
     *
     * @param context any context instance.
     * @return the key of the backend that has been selected.
     * or {@code null} if no backend has been selected yet.
     * @see #setBackend(Context, String)
     */
    public static String getSelectedBackend(Context context) {
        // Usable before init; returns null until a backend has been selected.
        if (mobileShopLibrary == null) {
            mobileShopLibrary = MobileShopLibraryFactory.INSTANCE.initialize(context);
        }
        final String selectedBackendKey = BackendManager.isActiveBackendSelected(context)
                ? BackendManager.getActiveBackendKey(context) : null;
        return selectedBackendKey;
    }

    /**
     * The feature "Backend Selectable By User" is not available, so this method always throws.
     *
     * @param context         the context
     * @param displayCheckbox {@code true} to show a checkbox
     * @throws MissingLicenseException always
     */
    public static AlertDialog getBackendSelectionDialog(Context context, boolean displayCheckbox) {
        throw new MissingLicenseException("Backend Selectable By User");
    }

    public static boolean areMessagesActivated() {
        return sMessagesAreActive;
    }

    public static void deactivateMessage() {
        sMessagesAreActive = false;
    }

    public static boolean hasFeatureBackendSelectableByUser() {
        // Consistent with getBackendSelectionDialog, which throws on every call.
        return false;
    }

    /**
     * Gibt an, ob der Drawer-Toggle als Zurück-Button agiert.
     * @return false, solange es nicht über {@link #setDrawerToggleIsBackButton(boolean)} gesetzt wurde.
     */
    public static boolean isDrawerToggleBackButton() {
        return sActionBarDrawerToggleIsBackButton;
    }

    public static Bundle getSettings() {
        // Returns the live static bundle, not a copy, so changes made by the caller affect later
        // getSetting calls.
        return RenteroLibraryInternal.sSettings;
    }

    public static Iterable<RenteroLibraryTicketDownloadEventListener> getTicketDownloadEventListeners() {
        // Exposes the live set as an Iterable; iterating it walks a snapshot.
        return RenteroLibraryInternal.sTicketDownloadEventListeners;
    }

    public static void setAnimationOnActivityChange(boolean animationOnActivityChange) {
        sAnimationOnActivityChange = animationOnActivityChange;
    }

    /**
     * Implemented by callers of asyncOpenResourceByKey. Receives the requested key together with
     * the opened stream.
     */
    public interface ResourceOpenListener {
        void onOpen(final String key, final InputStream stream);
    }

    /**
     * A queued resource open. isWaitingFor selects matching downloads, getSender groups entries
     * for removal by sender, and isOneshot tells the download observer whether to drop the entry
     * after delivery.
     */
    private static abstract class PendingResourceOpen {
        public abstract boolean isWaitingFor(final Resource resource);

        public abstract Object getSender();

        public abstract void onResourceChanged(final Context context,
                                               final Resource resource,
                                               final File file);

        public abstract boolean isOneshot();
    }

    /**
     * Registered by init with the application context. On logout it resets the confirmed purchase
     * on the session and clears the stored purchase confirmation checkbox, so the next user starts
     * unconfirmed. Login needs no action.
     */
    private static class MyRenteroLibraryLoginEventListener implements RenteroLibraryLoginEventListener {

        private final Context mContext;

        private MyRenteroLibraryLoginEventListener(Context context) {
            mContext = context;
        }

        @Override
        public void onUserLoggedOut() {
            MainComponentLocator.getMainComponent(mContext).getSession().resetConfirmedPurchase(true);
            SharedPrefs.saveBoolean(mContext, MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, false);
        }

        @Override
        public void onUserLoggedIn() {
        }

    }

}
