/*
 * Base activity for library screens. On create it installs an uncaught-exception handler,
 * initializes the library and picks one of four layouts depending on whether tab-bar and
 * navigation-drawer handlers are registered, then fills the drawer and tab bar from them. Next it
 * builds the fragment manager and navigation controller on the shared fragment container, enables
 * WebView cookies and installs a process-wide cookie handler backed by the maintenance cookie
 * store, which onPause persists. The drawer toggle is synced in onPostCreate and later gets
 * configuration changes and menu clicks. The configuration override copies the base configuration
 * but keeps the incoming uiMode.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.di.product.app.MobileShopActivity;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.helper.ResourceUtils;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.network.MaintenanceCookieStore;
import de.rendavia.mticket.network.RenteroCookieManager;
import de.rendavia.mticket.view.NavigationViewController;
import de.rendavia.ticketkauf.exceptionhandler.EosDirectHTTPExceptionHandler;
import de.rendavia.ticketkauf.exceptionhandler.EosExceptionHandlerComposite;
import de.rentero.mobile.android.R;

import java.net.CookieHandler;

public abstract class RenteroFragmentActivity extends MobileShopActivity {
    public static final String TAG = "RenteroFragmentActivity";

    private ActionBarDrawerToggle mToggle;
    private DrawerLayout mDrawer;
    protected NavigationViewController mNavigationController;
    protected EosFragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is installed first, so uncaught failures during library init and layout
        // setup already reach it.
        setExceptionHandler();
        // Init must run before the handlers are fetched; a null handler means that navigation
        // element is not used.
        RenteroLibraryInternal.init(getApplicationContext());
        RenteroLibraryNavigationDrawerHandler mNavDrawerHandler = RenteroLibraryInternal.getNavigationDrawerHandler();
        RenteroLibraryTabBarHandler mTabBarHandler = RenteroLibraryInternal.getTabBarHandler();

        // Layout choice: both handlers give drawer_and_tabbar, only a tab handler gives tabbar,
        // only a drawer handler gives drawer, and neither gives the plain layout.
        if (mTabBarHandler != null && mNavDrawerHandler != null) {
            setContentView(R.layout.eos_ms_rentero_activity_drawer_and_tabbar);
        } else if (mTabBarHandler != null) {
            setContentView(R.layout.eos_ms_rentero_activity_tabbar);
        } else if (mNavDrawerHandler != null) {
            setContentView(R.layout.eos_ms_rentero_activity_drawer);
        } else {
            setContentView(R.layout.eos_ms_rentero_activity);
        }

        // The toolbar is optional; without it there is no support action bar and addDrawerLayout
        // skips home-as-up.
        Toolbar toolbar = (Toolbar) findViewById(R.id.rentero_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Runs after setSupportActionBar, so getSupportActionBar is set when a toolbar exists.
        if (mNavDrawerHandler != null) {
            addDrawerLayout(mNavDrawerHandler);
        }
        if (mTabBarHandler != null) {
            addTabBarLayout(mTabBarHandler);
        }

        // The fragment manager and the navigation controller both work on the same container view.
        mFragmentManager = new EosFragmentManager(this, getSupportFragmentManager(), R.id.rentero_fragment_container);
        mNavigationController = new NavigationViewController(this, (FrameLayout) findViewById(R.id.rentero_fragment_container));

        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().setAcceptCookie(true);

        // The store is initialized with the application context before being wrapped and installed
        // as the default java.net CookieHandler, which applies to URL connections across the whole
        // process.
        MaintenanceCookieStore cookieStore = MaintenanceCookieStore.getInstance();
        cookieStore.init(getApplicationContext());
        CookieHandler.setDefault(RenteroCookieManager.getInstance(cookieStore));
        // Called after setContentView, once the window and resources for this activity are ready.
        setStatusBarGradiant();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Passing an empty Configuration sends it through the override below, which fills it from
        // the base context.
        applyOverrideConfiguration(new Configuration());
    }


    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Keeps only the incoming uiMode and copies all other fields from the base context's
        // current configuration; a null configuration is passed on unchanged.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * use StatusBarFile or StatusBarFileDark from manifest.json for background color
     */
    public void setStatusBarGradiant() {
        Window window = getWindow();
        int resId;
        // Night mode selects the dark status-bar file name; the name is looked up as a drawable
        // resource id.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            resId = ResourceUtils.getIdentifier(getResources(), BackendManager.getActiveBackend().getStatusBarFileDark(),
                    "drawable");
        } else {
            resId = ResourceUtils.getIdentifier(getResources(), BackendManager.getActiveBackend().getStatusBarFile(),
                    "drawable");
        }
        Drawable background = ResourcesCompat.getDrawable(getResources(), resId, getTheme());
        // This flag lets the window draw the system bar backgrounds, so the chosen drawable shows
        // behind the status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setBackgroundDrawable(background);
    }

    /**
     * Missing stubs or layouts are logged as errors instead of thrown, leaving the tab area empty.
     */
    private void addTabBarLayout(RenteroLibraryTabBarHandler mTabBarHandler) {
        Log.i(TAG, "addTabBarLayout()");
        ViewGroup tabView = (ViewGroup) findViewById(R.id.tabViewStub);
        if (tabView != null && mTabBarHandler != null) {
            View mTabBarLayout = mTabBarHandler.getTabBarLayout(this, tabView);
            if (mTabBarLayout != null) {
                tabView.addView(mTabBarLayout);
            } else {
                LogCat.e(TAG, "ERROR tabBarHandler.getTabBarLayout(this, tabView) == null");
            }
        } else {
            LogCat.e(TAG, "ERROR tabViewStub == " + tabView + " or ERROR tabBarHandler == " + mTabBarHandler);
        }
    }

    private void addDrawerLayout(RenteroLibraryNavigationDrawerHandler mNavDrawerHandler) {

        if (getSupportActionBar() != null) {
            // enable ActionBar app icon to behave as action to toggle nav drawer
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only reached when a drawer handler exists, so one of the drawer layouts with this id was
        // set.
        mDrawer = findViewById(R.id.rentero_drawer_layout);
        mDrawer.setScrimColor(EosViewUtils.getThemeColor(this, R.attr.eos_ms_rentero_drawer_scrim_color));

        ViewGroup tempViewGroup = findViewById(R.id.rentero_navigation_container);
        // The domain is passed to the handler as an ordinal, so reordering RenteroLibraryDomain
        // changes the value it receives.
        View navigationView = mNavDrawerHandler.getNavigationDrawerLayout(this, tempViewGroup, mDrawer, RenteroLibraryDomain.TICKETING.ordinal());
        tempViewGroup.addView(navigationView);

        mToggle = mNavDrawerHandler.getActionBarDrawerToggle(this, mDrawer);
        // The handler may return no toggle. In back-button mode the drawer icon is disabled and
        // the toggle is not registered, so home clicks act as back in onOptionsItemSelected.
        if (mToggle != null) {
            if (RenteroLibraryInternal.isDrawerToggleBackButton()) {
                mToggle.setDrawerIndicatorEnabled(false);
            } else {
                mDrawer.addDrawerListener(mToggle);
            }
            // syncState is called by onPostCreate()
        }
    }

    @Override
    protected void onPause() {
        // Cookies are saved on every pause, before the superclass runs, so they survive if the
        // process is later killed.
        RenteroCookieManager.getInstance(MaintenanceCookieStore.getInstance()).storeCookies();
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mToggle != null) {
            mToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mToggle != null) {
            mToggle.syncState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle actionbar clicks
        if (RenteroLibraryInternal.isDrawerToggleBackButton() && item != null && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (mToggle != null) {
            // Pass the event to ActionBarDrawerToggle, if it returns
            // true, then it has handled the app icon touch event
            if (mToggle.onOptionsItemSelected(item)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onDrawerBackPressed() {
        // Returns false when it used the back press to close an open start drawer, and true when
        // there is no drawer or it is already closed.
        if (mDrawer != null && mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawers();
            return false;
        } else {
            return true;
        }
    }

    private void setExceptionHandler() {
        EosExceptionHandlerComposite exceptionHandler = new EosExceptionHandlerComposite();
        exceptionHandler.addExceptionListener(new EosDirectHTTPExceptionHandler(getApplicationContext()));

        // Replaces the default handler for all threads in the process with a composite holding the
        // direct-HTTP handler.
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }

}
