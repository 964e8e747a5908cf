/*
 * A layout that shows a ticket's pages in a ViewPager with a circle indicator and, when ticket
 * security applies, keeps an Aztec barcode refreshed. After construction, setup must be called. It
 * sets the background, creates or reuses the adapter, registers the tracking listener, tints or
 * hides the indicator and may start the refresh timer. The timer runs AztecImageTask every 10
 * seconds on its own thread, and each run posts a new base64 PNG barcode to the adapter on the UI
 * thread. Window focus stops and restarts the timer, and detaching clears the adapter and the
 * inspection listener.
 */
package de.rendavia.mticket.ticket.pager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import de.rendavia.mticket.R;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.common.Logger;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketHeaderColor;
import de.rendavia.mticket.model.ticket.TicketHeaderConfig;
import de.rendavia.mticket.model.ticket.TicketHeaderGradientColor;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;
import de.rendavia.mticket.model.ticket.TicketTemplate;
import de.rendavia.mticket.ticket.RenteroTicketActivity;
import de.rendavia.mticket.view.pageindicator.RenteroCirclePageIndicator;

import de.rendavia.mticket.beacon.BeaconTicketInspection;

import app.melridex.MelridexAccessor;

import ticket.pager.TicketPagerAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class TicketPager extends RelativeLayout
{
    private PageChangeListener pageListener;
    private TicketPagerAdapter ticketAdapter;
    private ViewPager viewPager;
    private RenteroCirclePageIndicator pageIndicator;
    private RenteroTicketActivity activity;
    /**
     * Set in init only when the active backend enables location and coarse location permission is
     * granted. It stays null otherwise, and each use checks for null.
     */
    private BeaconTicketInspection locationProvider;

    /**
     * Timer and task are both non-null only while refreshing runs. Losing focus cancels and nulls
     * both, and startUpdateTimer builds a new pair when either is null.
     */
    private Timer timer;
    private AztecImageTask updateTask;

    /**
     * The payload given to setup is captured by each AztecImageTask at creation. A setup call
     * while the timer already runs does not change the running task's content.
     */
    private String content;
    /**
     * True only when the ticket has security enabled and a device identifier. Together with
     * backend ticket-security support, it gates the barcode timer in setup and
     * onWindowFocusChanged.
     */
    private boolean barcodeEnabled = false;

    public TicketPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /*
    ####################################################################################
    Helpers
    ####################################################################################
     */

    private void init()
    {
        // initialize view and fetch the references to layout views
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_ticket_pager, this, true);
        // view pager
        viewPager = findViewById(R.id.ticket_pager);
        // indicator
        pageIndicator = findViewById(R.id.ticket_viewpager_indicator);

        // Both conditions must hold. Without the permission, locationProvider stays null and setup
        // skips registering the adapter as an inspection listener.
        if (BackendRegistry.requireActiveBackend().isLocationEnabled() &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)
        {
            locationProvider = BeaconTicketInspection.getInstance();
        }
    }

    private void startUpdateTimer()
    {
        // This guard keeps a second timer from starting while one runs, since both setup and a
        // focus gain call this method.
        if (timer == null || updateTask == null)
        {
            timer = new Timer();
            updateTask = new AztecImageTask(content);
            // The first run has no delay, then runs follow every 10000 ms (10 s), scheduled at a
            // fixed rate from the start times.
            timer.scheduleAtFixedRate(updateTask, 0, 10000);
        }
    }

    /*
    ####################################################################################
    Public interface
    ####################################################################################
    */

    /**
     * Prepare ticket pager, setup adapters and register listeners.
     */
    public final void setup(final RenteroTicketActivity activity, final Ticket2 ticket, final TicketTemplate ticketTemplate, final String content, final String headerLabel)
    {
        this.content = content;
        this.barcodeEnabled = ticket.isTicketSecurityEnabled() && ticket.hasDeviceIdentifier();

        // Removes the listener from an earlier setup call before a new one is added below, so
        // repeated setup calls do not stack tracking listeners. On the first call pageListener is
        // still null.
        pageIndicator.removeOnPageChangeListener(pageListener);
        // default background, replaced by the template image if one is given
        BitmapDrawable background = (BitmapDrawable) getResources().getDrawable(2131230886, null);
        if (ticketTemplate.getContent() != null)
        {
            if (ticketTemplate.getContent().getBackgroundImage() != null)
            {
                try
                {
                    // The template image arrives as base64 text and is decoded to bytes, then to a
                    // bitmap. An exception here is logged and the default background stays.
                    ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(ticketTemplate.getContent().getBackgroundImage(), Base64.DEFAULT));
                    Bitmap bitmap = BitmapFactory.decodeStream(bais);
                    background = new BitmapDrawable(getResources(), bitmap);
                    bais.close();
                }
                catch (Exception e)
                {
                    Logger.logStackTrace(TicketPager.class.getSimpleName(), e);
                }
            }
        }
        viewPager.setBackground(background);

        // The adapter is built once per view, with the ticket of the first setup call. Later calls
        // reuse it and reattach it only if onDetachedFromWindow cleared it.
        if (ticketAdapter == null)
        {
            ticketAdapter = new TicketPagerAdapter(activity, ticket, ticketTemplate, headerLabel);
            // This passes the field from setActivity, not the setup parameter, so it is null
            // unless setActivity ran before setup.
            ticketAdapter.setActivity(this.activity);
            viewPager.setAdapter(ticketAdapter);
            if (locationProvider != null)
            {
                locationProvider.addTicketInspectionListener(activity, ticketAdapter);
            }
        }
        else
        {
            if (viewPager.getAdapter() == null)
            {
                viewPager.setAdapter(ticketAdapter);
            }
            // A reused adapter gets this call instead of a new inspection listener registration.
            ticketAdapter.onTicketInspectionFinished();
        }

        // The listener is rebuilt on each call with the current page count, which decides whether
        // tracking names carry a page number.
        pageListener = new PageChangeListener(activity, ticketAdapter.getCount());
        pageIndicator.addOnPageChangeListener(pageListener);

        // The indicator is bound only for two or more pages and is hidden for one. Its fill is the
        // first gradient color for a gradient header, the parsed color for a solid header, and
        // black otherwise.
        if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1)
        {
            this.pageIndicator.setViewPager(viewPager);
            final TicketHeaderConfig headerConfig = (TicketHeaderConfig) ticketTemplate.getContent().getHeader();
            final TicketHeaderLayout headerLayout = ticket.getTicketState(headerConfig.getWarnTime(), getContext()).getProductInfo(headerConfig);
            final int headerColor = headerLayout.getBackground() instanceof TicketHeaderColor ? GraphicUtils.parseColor(((TicketHeaderColor) headerLayout.getBackground()).getColor()) : Color.BLACK;
            this.pageIndicator.setFillColor(headerLayout.getBackground() instanceof TicketHeaderGradientColor ? GraphicUtils.parseColor(((TicketHeaderGradientColor) headerLayout.getBackground()).getColors().get(0)) : headerColor);
        }
        else
        {
            this.pageIndicator.setVisibility(GONE);
        }

        if (BackendRegistry.requireActiveBackend().supportsTicketSecurity() && this.barcodeEnabled)
        {
            startUpdateTimer();
        }

        // Reports the first page to tracking directly, since no selection event is delivered for
        // the page shown initially.
        pageListener.onPageSelected(0);
    }

    public final void setActivity(RenteroTicketActivity activity)
    {
        this.activity = activity;
    }


    @Override
    protected final void onDetachedFromWindow()
    {
        if (viewPager != null)
        {
            // Detaching drops the adapter from the pager, and a later setup reattaches the kept
            // ticketAdapter.
            viewPager.setAdapter(null);
        }
        if (locationProvider != null)
        {
            locationProvider.removeTicketInspectionListener(getContext(), ticketAdapter);
        }
        super.onDetachedFromWindow();
    }


    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // The timer follows window focus. Gaining focus restarts it through startUpdateTimer, and
        // losing focus cancels both the task and the timer and nulls them so the next start builds
        // fresh ones.
        if (BackendRegistry.requireActiveBackend().supportsTicketSecurity() && TicketPager.this.barcodeEnabled)
        {
            if (hasWindowFocus)
            {
                startUpdateTimer();
            }
            else
            {
                if (updateTask != null)
                {
                    updateTask.cancel();
                    updateTask = null;
                }
                if (timer != null)
                {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
            }
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /*
    ####################################################################################
    Inner Class
    ####################################################################################
    */

    /**
     * Regularly request az-code bitmap for current ticket content.
     */
    final class AztecImageTask extends TimerTask
    {
        /**
         * Fixed at construction, so every run renders this same payload.
         */
        private final String content;

        AztecImageTask(final String content)
        {
            this.content = content;
        }

        @Override
        public final void run()
        {
            try
            {
                // Runs on the Timer's single background thread, so the new name and priority stay
                // for all later runs.
                final Thread t = Thread.currentThread();
                t.setName("UpdateAztecImageTask");
                t.setPriority(Thread.MAX_PRIORITY);
                MelridexAccessor melridexAccessor = BackendRegistry.requireActiveBackend().getMelridexConfig(TicketPager.this.getContext());
                // Without an accessor or content, the run does nothing and the timer keeps firing.
                if (melridexAccessor == null)
                {
                    return;
                }

                if (content == null)
                {
                    return;
                }

                final Bitmap bitmap = melridexAccessor.createAztecBitmap(TicketPager.this.getContext(), content);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so quality 100 has no effect. The bytes are base64-encoded
                // without line breaks before being handed to the adapter.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                final String imageData = Base64.encodeToString(stream.toByteArray(), android.util.Base64.NO_WRAP);
                // post moves the adapter update onto the UI thread, away from the timer thread.
                post(() -> ticketAdapter.setAztecBarcode(imageData));

            }
            catch (Exception e)
            {
                // Catching here keeps an exception from ending the Timer thread, which would stop
                // all later refreshes.
                e.printStackTrace();
            }
        }
    }
}
