/*
 * Shows one ticket in portrait. onCreate builds a RenteroTicketPresenter from the "ticket" or
 * "bestpriceTicket" extra and asks it to load. The public view methods pick the layout, bind the
 * header and pager, and switch the action button and content. A timed refresh is shared state:
 * scheduleRefresh stores validUntil and posts refreshRunnable on handler for just after the
 * validity end. onWindowFocusChanged cancels that timer on focus loss and sets it again on gain,
 * and onStart reloads once validUntil has passed by network time. Tapping a WebView raises screen
 * brightness, and onPause undoes it.
 */
package de.rendavia.mticket.ticket;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.dialog.CustomErrorDialog;
import app.ui.error.TextResource;
import app.text.CacheFiles;
import app.login.ActionClickListener;
import app.prefs.SharedPrefs;
import app.pricing.ProductAction;
import app.util3.ColorResolver;
import app.util3.MiscUtils;
import ticket.validity.TicketValidity;
import app.ticket.header.TicketHeaderFactory;

import de.rendavia.mticket.RenteroIntentBuilder;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.NetworkTimeUtils;
import de.rendavia.mticket.common.GsonFactory;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketHeaderConfig;
import de.rendavia.mticket.model.ticket.TicketHeaderData;
import de.rendavia.mticket.model.ticket.TicketTemplate;
import de.rendavia.mticket.model.ticket.TicketWeekInfo;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl;
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapperImpl;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.ticket.header.TicketHeaderView;
import de.rendavia.mticket.ticket.pager.TicketPager;

import de.rendavia.mticket.internal.RenteroLibraryInternal;

import de.rentero.mobile.android.R;

import eos.uptrade.ui_components.EosUiButton;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.spec.SecretKeySpec;

/**
 * Activity for displaying a ticket.
 */
public class RenteroTicketActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, ActivityFinishable {

    public static final int DEFAULT_FLAG = 0;
    /**
     * handler, refreshRunnable and validUntil are shared by scheduleRefresh, onWindowFocusChanged
     * and onStart; handler is nulled on focus loss and created again lazily by scheduleRefresh.
     */
    private Handler handler;
    private Runnable refreshRunnable;
    /**
     * Validity end plus 500 ms, compared by onStart against network time to reload a ticket that
     * expired meanwhile.
     */
    private Date validUntil;

    private ViewGroup contentContainer;
    private ViewGroup bottomContainer;
    private ViewGroup infoContainer;
    private EosUiButton actionButton;

    private ViewGroup headerContainer;
    private TicketPager pager;

    /* default */
    NetworkTimeUtils networkTimeUtils;

    /**
     * Created only in onCreate; every later callback dereferences it without a null check, relying
     * on onCreate having thrown when no ticket extra was given.
     */
    private RenteroTicketPresenter presenter;

    /******************************************************
     * Activity Callbacks
     ******************************************************/

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public final void onCreate(Bundle savedInstanceState) {
        // Library init and injection run first so networkTimeUtils is set before any lifecycle
        // code reads it.
        RenteroLibraryInternal.init(this);

        MainComponentLocator.getMainComponent(getApplicationContext()).inject(this);

        // Edge-to-edge drawing: content goes behind the system bars, and the inset listeners in
        // setupView and setButtonVisible add the padding back.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // The theme must be set before super.onCreate so it applies to everything inflated
        // afterwards.
        setTheme(ColorResolver.getThemeResId(this));
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A "ticket" or "bestpriceTicket" extra is required; without usable extras the activity
        // throws instead of showing an empty screen.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // "ticket" takes precedence; "bestpriceTicket" is read only when "ticket" is absent,
            // and both build the same presenter setup with a different id string.
            final String ticket = extras.getString("ticket");
            if (ticket != null) {
                presenter = new RenteroTicketPresenter(this, getApplicationContext(), ticket,
                        new TicketMetaRepositoryWrapperImpl(this),
                        new TicketRepositoryWrapperImpl(this),
                        networkTimeUtils);
                presenter.loadTicket();
                return;
            }
            final String bestpriceTicket = extras.getString("bestpriceTicket");
            if (bestpriceTicket != null) {
                presenter = new RenteroTicketPresenter(this, getApplicationContext(), bestpriceTicket,
                        new TicketMetaRepositoryWrapperImpl(this),
                        new TicketRepositoryWrapperImpl(this),
                        networkTimeUtils);
                presenter.loadTicket();
                return;
            }
        }

        // Reached when there are no extras or neither key holds a string.
        throw new RuntimeException("No ticket_id found. You have to provide this argument here.");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The menu appears only if the presenter allows at least one item; returning false
        // suppresses it entirely.
        final boolean showInfoItem = presenter.canShowTicketInfo();
        final boolean showStateItem = presenter.canShowTicketState();

        if (!showInfoItem && !showStateItem) {
            return false;
        }

        // The whole menu resource is inflated, then each item the presenter disallows is hidden;
        // the null checks cover a resource that lacks an item.
        getMenuInflater().inflate(2131755015, menu);

        final MenuItem state = menu.findItem(2131427402);
        if (state != null) {
            state.setVisible(showStateItem);
        }

        final MenuItem info = menu.findItem(2131427387);
        if (info != null) {
            info.setVisible(showInfoItem);
        }

        return true;
    }

    @Override
    protected final void onPause() {
        super.onPause();

        // Disables the exit animation unless animations on activity change are enabled.
        if (!RenteroLibraryInternal.sAnimationOnActivityChange) {
            overridePendingTransition(0, 0);
        }

        // Resets brightness to the system value so a full-brightness toggle from onClick does not
        // outlive this screen.
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        getWindow().setAttributes(attrs);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        presenter.showFeatureNotice();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // validUntil stays null until scheduleRefresh has found a validity end. The posted refresh
        // is cancelled on focus loss, so this catches an expiry that happened in that gap.
        if (validUntil != null && validUntil.before(networkTimeUtils.getCurrentDate())) {
            presenter.reloadTicket();
        }
    }

    @Override
    protected final void onDestroy() {
        // A TicketHeaderView gets its own destroy call; any other header container is just
        // dropped.
        if (headerContainer instanceof TicketHeaderView) {
            ((TicketHeaderView) headerContainer).destroy();
        } else {
            headerContainer = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Rescheduling needs both the ticket meta and the template from the presenter. On focus
        // loss the pending refresh is cancelled and handler dropped, so the next schedule creates
        // a new one.
        if (hasFocus) {
            final Ticket2 ticket = presenter.getTicketMeta();
            final TicketTemplate ticketTemplate = presenter.getTicketData();
            if (ticket != null && ticketTemplate != null) {
                scheduleRefresh(ticket, ticketTemplate);
            }
        } else {
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
                handler = null;
            }
        }
    }

    private void scheduleRefresh(final Ticket2 ticket, final TicketTemplate ticketTemplate) {
        // Once the ticket is inside its warn period, no further timer is set.
        if (ticket.isWithinWarnPeriod(getApplicationContext())) {
            return;
        }

        final TicketValidity state = ticket.getTicketState(ticketTemplate.getContent().getHeader().getWarnTime(), this);
        // A ticket without a validity end never gets a timer, and validUntil keeps its previous
        // value.
        if (state.getEnd() == null) {
            return;
        }

        // add a small delta so that we are sure that the ticket is invalid when
        // we recall the refresh
        final long VALIDITY_DELTA_MILLIS = 500L;
        final long expiration = state.getEnd().getTime() + VALIDITY_DELTA_MILLIS;

        validUntil = new Date(expiration);
        // Example: end at network time T+60000 ms gives expiration T+60500 and duration 60500 ms.
        // A duration of zero or less posts nothing, but validUntil is still updated so onStart can
        // reload.
        final long duration = validUntil.getTime() - networkTimeUtils.getNetworkTime();

        if (duration > 0) {
            // The same handler is reused across reschedules; it is only created anew after focus
            // loss nulled it.
            if (handler == null) {
                handler = new Handler();
            }

            // Each run either closes the activity once the ticket has reached its warn period, or
            // reloads and schedules again with the same ticket and template objects, forming a
            // chain of timers.
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    if (ticket.isWithinWarnPeriod(getApplicationContext())) {
                        if (handler != null) {
                            handler.removeCallbacks(this);
                        }

                        finish();
                    } else {
                        presenter.reloadTicket();
                        scheduleRefresh(ticket, ticketTemplate);
                    }
                }
            };
            handler.postDelayed(refreshRunnable, duration);
        }
    }

    /******************************************************
     * View Delegates
     ******************************************************/

    public final void setupView(
            final Ticket2 ticket,
            final TicketTemplate ticketTemplate) {
        SharedPrefs.INSTANCE.readLong(this, MobileShopPrefKey.RENTERO_VERSION_DATE, 0L);

        // Picks one of three layouts: content type "vdv" first, then a TicketHeaderData header,
        // and the same fallback layout for any other header or no header at all.
        if (ticketTemplate.getContent().getHeader() != null) {
            if ("vdv".equals(ticketTemplate.getContent().getType())) {
                setContentView(2131624103);
            } else if (ticketTemplate.getContent().getHeader() instanceof TicketHeaderData) {
                setContentView(2131624101);
            } else {
                setContentView(2131624100);
            }
        } else {
            setContentView(2131624100);
        }

        final Toolbar toolbar = findViewById(2131428438);

        // The toolbar (receipt and rebuy items) needs a ticket that is no external entitlement plus
        // an enabled receipt request with a purchase id or an enabled rebuy with a rebuy action.
        final boolean allowRefund = !ticket.isExternalEntitlement() && ((BackendRegistry.requireActiveBackend().hasRequestReceipt() && ticket.getPurchaseId() != null) || (BackendRegistry.requireActiveBackend().isRebuyEnabled() && ticket.getPendingAction() != null));
        // Layouts without a toolbar skip the action bar setup.
        if (toolbar != null) {
            getDelegate().setSupportActionBar(toolbar);
            if (allowRefund) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }

        infoContainer = findViewById(2131427830);
        actionButton = findViewById(2131427479);

        pager = findViewById(2131428424);
        contentContainer = findViewById(2131428352);
        bottomContainer = findViewById(2131428428);

        // Only one bar takes the system-bar insets. A shown toolbar is padded on left, top and
        // right; otherwise the bottom container is padded on left, right and bottom.
        if (allowRefund) {
            ViewCompat.setOnApplyWindowInsetsListener(toolbar, (view, insets) -> {
                final Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, bars.top, bars.right, 0);
                return insets;
            });
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(bottomContainer, (view, insets) -> {
                final Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(bars.left, 0, bars.right, bars.bottom);
                return insets;
            });
        }

        if (ticketTemplate.getContent().getHeader() != null) {
            // "ipsi" content starts its security animation. Clearing the BELOW rule with anchor 0
            // stops positioning the pager under the header, and overlay header configs get the
            // same treatment.
            if ("ipsi".equals(ticketTemplate.getContent().getType())) {
                ticketTemplate.getContent().initSecurityAnimation();
                ((RelativeLayout.LayoutParams) pager.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
            }
            if (ticketTemplate.getContent().getHeader() instanceof TicketHeaderConfig) {
                if (((TicketHeaderConfig) ticketTemplate.getContent().getHeader()).isOverlay()) {
                    ((RelativeLayout.LayoutParams) pager.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
                }
            }
        }

        headerContainer = findViewById(2131428414);

        pager.setActivity(this);
        pager.setBackgroundColor(ContextCompat.getColor(this, R.color.ticket_activity_pager_background));

        final Window window = getWindow();

        // The status bar background is a drawable the backend names by string, dark or light
        // variant by the night-mode bits. It is resolved to a resource id and set as the window
        // background, which shows behind the system bars with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        final int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        final int bgResId;
        if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) {
            bgResId = MiscUtils.getResourceIdentifier(
                    getResources(),
                    BackendRegistry.requireActiveBackend().getStatusBarFileDark(),
                    "drawable");
        } else {
            bgResId = MiscUtils.getResourceIdentifier(
                    getResources(),
                    BackendRegistry.requireActiveBackend().getStatusBarFile(),
                    "drawable");
        }

        final Drawable drawableBg = getResources().getDrawable(bgResId, getTheme());

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setBackgroundDrawable(drawableBg);

        // Sets the first refresh timer once the view is built.
        scheduleRefresh(ticket, ticketTemplate);
    }

    public final void showErrorDialog(TextResource error) {
        final androidx.appcompat.app.AlertDialog.Builder builder = CustomErrorDialog.build(this, error.resolveText(this));
        // Not cancelable: the dialog is left only through its positive button, whose listener
        // receives this activity.
        builder.setCancelable(false);
        builder.setPositiveButton(2132017373, new ActionClickListener(2, this));
        builder.show();
    }

    public final void setContentVisible(boolean visible) {
        // The two containers are inverse: visible content hides the bottom container and vice
        // versa. The null checks allow calls before setupView has found the views.
        if (contentContainer != null) {
            contentContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (bottomContainer != null) {
            bottomContainer.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    public final void bindTicket(
            final Ticket2 ticket,
            final TicketTemplate ticketTemplate,
            final String priceString) {
        // A TicketHeaderView is bound in place; any other header container is emptied and refilled
        // with a factory-built header on every bind.
        if (headerContainer != null) {
            if (headerContainer instanceof TicketHeaderView) {
                ((TicketHeaderView) headerContainer).setTicket(ticket, ticketTemplate);
            } else {
                headerContainer.removeAllViews();
                headerContainer.addView(
                        TicketHeaderFactory.createHeaderLayout(
                                this,
                                ticket,
                                ticketTemplate));
            }
        }

        // groupId stays null unless the cached file can be opened, decrypted, unzipped and parsed,
        // and holds an entry for the current week.
        String groupId = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(CacheFiles.getTicketTemplateColorsDirectory(this));
        } catch (FileNotFoundException e) {
            // no cached week groups, the pager gets no group id
        }

        if (in != null) {
            // The whole file is read into memory in 1 KB chunks; a read error is only logged, and
            // the bytes read so far still go to decryption.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            try {
                int cnt;
                while ((cnt = in.read(data)) != -1) {
                    out.write(data, 0, cnt);
                }
            } catch (IOException iOException) {
                iOException.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException iOException) {
                    iOException.printStackTrace();
                }
            }
            byte[] byteArray = out.toByteArray();
            // AES takes 16, 24 or 32 byte keys. The application key bytes are zero-padded up to
            // the next of these sizes or cut to 32: 10 bytes become 16, 20 become 24, and 40
            // become 32 with the last 8 dropped.
            byte[] keyBytes = BackendRegistry.requireActiveBackend().getApplicationKey().getBytes();
            if (keyBytes.length <= 16) {
                keyBytes = Arrays.copyOf(keyBytes, 16);
            } else if (keyBytes.length <= 24) {
                keyBytes = Arrays.copyOf(keyBytes, 24);
            } else {
                keyBytes = Arrays.copyOf(keyBytes, 32);
            }
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            byte[] decrypted = MiscUtils.decryptAes(byteArray, key);
            // A gunzip failure leaves result null; Gson then returns null for it, and the list
            // check below skips the lookup.
            String result = null;
            try {
                result = MiscUtils.gunzipToString(decrypted);
                in.close();
            } catch (IOException iOException) {
                iOException.printStackTrace();
            }
            // The TypeToken subclass keeps the generic element type, so Gson builds TicketWeekInfo
            // objects rather than maps.
            Type listType = new TicketListTypeToken().getType();
            List<TicketWeekInfo> list = (List<TicketWeekInfo>) GsonFactory.getGson().fromJson(result, listType);
            // The current year and week come from network time in a German calendar with Monday as
            // first day. The first entry matching both wins and its color becomes the group id:
            // week 7 of year Y matches {Y, 7} but not {Y-1, 7}.
            Calendar calendar = Calendar.getInstance(Locale.GERMAN);
            long validFrom = networkTimeUtils.getNetworkTime();
            calendar.setTimeInMillis(validFrom);
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            int year = calendar.get(Calendar.YEAR);
            int week = calendar.get(Calendar.WEEK_OF_YEAR);
            if (list != null) {
                for (TicketWeekInfo info : list) {
                    if (info.getYear() == year && info.getWeek() == week) {
                        groupId = info.getColor();
                        break;
                    }
                }
            }
        }

        pager.setup(
                this,
                ticket,
                ticketTemplate,
                priceString,
                groupId);

        // The button takes the return trip's text only when the activation has one; otherwise it
        // keeps its layout text.
        if ((actionButton != null) && (ticket.getActivation() != null) && (ticket.getActivation().getReturnTrip() != null)) {
            actionButton.setText(ticket.getActivation().getReturnTrip().getButtonText());
        }
    }

    public final void setButtonVisible(boolean visible) {
        // Insets go to the bottom container by default and to the info container when that is
        // shown. Clicks are wired only while the button is visible.
        ViewGroup parent = bottomContainer;

        if (actionButton != null) {
            actionButton.setOnClickListener(visible ? this : null);
        }

        if (infoContainer != null) {
            infoContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                parent = infoContainer;
            }
        }
        // The container at the bottom keeps clear of the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(parent, (view, insets) -> {
            final Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(bars.left, 0, bars.right, bars.bottom);
            return insets;
        });
    }

    public final void setButtonLoading(boolean loading) {
        if (actionButton != null) {
            actionButton.setLoading(loading);
        }
    }


    /******************************************************
     * Event Listener Delegates
     ******************************************************/

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == 2131427402) {
            final String ticketId = presenter.getTicketId();
            if (ticketId != null) {
                final RenteroIntentBuilder builder = new RenteroIntentBuilder();
                builder.requestReceipt(ticketId);

                final Intent detailIntent = builder.create(this);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(detailIntent);
                finish();
            }
            return true;
        } else if (id == 2131427387) {
            final ProductAction product = presenter.getTicketInfo();
            if (product != null) {
                final RenteroIntentBuilder builder = new RenteroIntentBuilder();
                builder.privShowProduct(product, "rebuy_ticket");

                final Intent infoIntent = builder.create(this);
                infoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(infoIntent);
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onClick(View view) {
        // The action button asks the presenter to refresh. The same listener also receives the
        // WebView taps handled below.
        if (2131427479 == view.getId()) {
            presenter.requestRefresh();
        }
        // tapping the ticket toggles full screen brightness
        if (view instanceof WebView) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Any positive value counts as raised. BRIGHTNESS_OVERRIDE_NONE is negative, so one
            // tap sets 1 (full) and the next returns to the system value.
            if (lp.screenBrightness > 0)
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            else
                lp.screenBrightness = 1;
            getWindow().setAttributes(lp);
        }
    }
}
