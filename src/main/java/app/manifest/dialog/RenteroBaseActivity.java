/*
 * Base activity that sets up shared screen chrome and process-wide services before subclasses add
 * content. onCreate installs a crash handler, initializes the library and picks one of four
 * layouts depending on whether authHandler, which builds a drawer view, and loginHandler, which
 * builds a tab bar view, are present. It then wires the toolbar, drawer and tab bar, creates the
 * navigator and session helper, and enables WebView and java.net cookie handling backed by one
 * cookie store. Finally it sets a day or night window background named by the active backend.
 * Cookies are flushed on every pause.
 */
package app.manifest.dialog;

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

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.activity.BaseActivity;
import app.cookie.CookieManagerImpl;
import app.cookie.MaintenanceCookieStore;
import app.dispatch.CrashHandler;
import app.dispatch.CrashReporter;
import app.field.FieldValue;
import app.handlers.DrawerMenuHandler;
import app.handlers.TabBarHandler;
import app.rentero.plugin.DrawerPlugin;
import de.rendavia.mticket.helper.EosViewUtils;
import app.util3.MiscUtils;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.Logger;
import rentero.internal.RenteroLibraryInternal;

import java.net.CookieHandler;

public abstract class RenteroBaseActivity extends BaseActivity {

    /**
     * Created in onCreate; null before that runs.
     */
    protected FragmentManagerHolder mainNavigator;

    private DrawerLayout drawerLayout;
    private androidx.appcompat.app.b_2 drawerToggle;
    /**
     * Created in onCreate with this activity.
     */
    protected FieldValue sessionHelper;

    public static final int INITIAL_STATE = 0;

    /**
     * Installs a WindowInsetsPaddingListener on the view with the given id, paired with the
     * toolbar. Layouts without a tab bar pass the toolbar title id instead.
     */
    private void setupTabBar(final int tabBarId) {

        View appbar = findViewById(R.id.toolbar);
        View tabBarLayout = findViewById(tabBarId);
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(tabBarLayout, new WindowInsetsPaddingListener(tabBarLayout, appbar));
    }

    // Closes the drawer if it is open; returns false in that case.
    public final boolean consumeBackIfDrawerOpen() {
        // Returns true whenever drawerLayout is null, which is the case when authHandler was
        // absent in onCreate.
        if (drawerLayout != null && drawerLayout.p()) {
            drawerLayout.f();
            return false;
        }
        return true;
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Keeps only the incoming uiMode and copies every other field from the base context's
        // current configuration, so the override changes night mode without resetting locale, font
        // scale or density.
        if (overrideConfiguration != null) {
            final int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected final void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext, since applyOverrideConfiguration reads
        // getBaseContext(), which is null until the base context is attached.
        applyOverrideConfiguration(new Configuration());
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawerToggle exists only when authHandler was present in onCreate.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window content extends behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        super.onCreate(savedInstanceState);

        // Replaces the process-wide default uncaught exception handler each time any subclass is
        // created.
        final CrashHandler handler = new CrashHandler();
        handler.addReporter(new CrashReporter(getApplicationContext()));
        Thread.setDefaultUncaughtExceptionHandler(handler);

        RenteroLibraryInternal.initialize(getApplicationContext());

        final DrawerPlugin authHandler = RenteroLibraryInternal.getAuthHandler();
        final Logging loginHandler = RenteroLibraryInternal.getLoginHandler();

        // Insets go to the tab bar container when a tab bar layout is used, otherwise to the
        // toolbar title.
        if (loginHandler != null && authHandler != null) {

            // Both, drawermenu and tabbar will be shown
            setContentView(R.layout.activity_rentero_show_both);
            setupTabBar(R.id.container_rentero_tabbar);

        } else if (loginHandler != null) {

            // Just tabbar will be shown
            setContentView(R.layout.activity_rentero_show_tabbar);
            setupTabBar(R.id.container_rentero_tabbar);

        } else if (authHandler != null) {

            // Just drawermenu will be shown
            setContentView(R.layout.activity_rentero_mticket_show_drawermenu);
            setupTabBar(R.id.toolbar_title);

        } else {

            // No drawermenu nor tabbar will be shown
            setContentView(R.layout.activity_rentero_mticket_show_nothing);
            setupTabBar(R.id.toolbar_title);
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            K().F(toolbar);
        }

        if (authHandler != null) {

            if (L() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // The layouts chosen when authHandler is present must contain R.id.drawer_menu and
            // R.id.container_rentero_drawermenu, otherwise these calls throw NullPointerException.
            drawerLayout = findViewById(R.id.drawer_menu);
            drawerLayout.setStatusBarBackgroundColor(EosViewUtils.getThemeColor(
                    this, R.attr.renteroControlStatusBar_colorPrimary));

            final ViewGroup drawerView = findViewById(R.id.container_rentero_drawermenu);
            // authHandler is cast to DrawerMenuHandler; a DrawerPlugin of another type throws
            // ClassCastException.
            drawerView.addView(
                    ((DrawerMenuHandler) authHandler).createDrawerView(this, drawerLayout));

            drawerToggle = new androidx.appcompat.app.b_2(this, drawerLayout);
            drawerToggle.f();
            drawerLayout.a(drawerToggle);
        }

        if (loginHandler != null) {
            // add tab bar
            Log.i("RenteroFragmentActivity", "addTabBarLayout()");
            ViewGroup tabViewStub = (ViewGroup) findViewById(R.id.container_rentero_tabbar);
            // A missing container is only logged, not fatal. The cast of loginHandler to
            // TabBarHandler fails for other handler types.
            if (tabViewStub != null) {
                //  Add the tab bar view
                View tabView = ((TabBarHandler) loginHandler).createTabBarView(this);
                tabViewStub.addView(tabView);
            } else {
                Logger.logError("RenteroFragmentActivity", "ERROR tabViewStub == " + tabViewStub + " or ERROR tabBarHandler == " + loginHandler);
            }
        }

        mainNavigator = new FragmentManagerHolder(F());

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
        sessionHelper = new FieldValue(this);

        // Accepting WebView cookies and installing the java.net default CookieHandler are
        // process-wide settings, repeated on every activity creation.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().setAcceptCookie(true);

        final MaintenanceCookieStore store = MaintenanceCookieStore.getInstance();
        store.load(getApplicationContext());

        // Sets the JVM-wide CookieHandler, so HttpURLConnection requests anywhere in the process
        // read and write this store.
        CookieHandler.setDefault(CookieManagerImpl.getInstance(store));

        Window window = getWindow();

        // Masks uiMode to its night bits. For example, 0x21 (normal type, night yes) masked with
        // 0x30 gives 0x20, which equals UI_MODE_NIGHT_YES.
        final int configuration = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int backgroundResId = 0;
        if (configuration == Configuration.UI_MODE_NIGHT_YES) {
            backgroundResId = MiscUtils.getResourceIdentifier(getResources(), BackendRegistry.requireActiveBackend().getDarkBackgroundDrawableName(), "drawable");
        } else {
            backgroundResId = MiscUtils.getResourceIdentifier(getResources(), BackendRegistry.requireActiveBackend().getBackgroundDrawableName(), "drawable");
        }

        // If the resolved id is 0, getDrawable throws Resources.NotFoundException.
        Drawable backgroundDrawable = getResources().getDrawable(
                backgroundResId,
                getTheme());

        // Lets the window paint behind the status and navigation bars, matching the edge-to-edge
        // setting at the start of onCreate.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Shows the background of the theme for the full activity's window background.
        window.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Short-circuit order gives the drawer toggle first chance at the item; super runs only
        // when there is no toggle or it returns false.
        return (drawerToggle != null && drawerToggle.e(menuItem)) || super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        // Runs on every pause, before the superclass pause, so the cookie store is flushed each
        // time this activity leaves the foreground.
        CookieManagerImpl.getInstance(MaintenanceCookieStore.getInstance()).flushCookies();
        super.onPause();
    }

    @Override
    protected final void onPostCreate(final Bundle savedInstanceState) {
        // The toggle, if any, is updated after super.onPostCreate, by which point any saved
        // instance state has been restored.
        super.onPostCreate(savedInstanceState);
        if (drawerToggle != null) {
            drawerToggle.h();
        }
    }
}
