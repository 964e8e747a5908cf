/*
 * Posts a notification showing a ticket's Aztec barcode, recolored for the current region when a
 * location is known. showTicket records the ticket and asks the repository for the full ticket.
 * When the result arrives, onItem builds and posts the notification if the template has an
 * "aztec_barcode" field. buildNotification keeps that ticket and template in fields, so later
 * location updates rebuild the same notification in the new region color while the ticket is
 * valid. A single static instance holds the application context weakly.
 */
package de.rendavia.mticket.ticket;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import di.Injector;

import location.LocationInfo;
import location.LocationTracker;
import location.LocationUpdateListener;
import location.RegionColors;

import notification.NotificationBuilder;
import notification.Notifier;
import notification.PictureStyle;

import app.util3.ColorResolver;

import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.model.ticket.Ticket;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.model.ticket.TicketTemplate;
import de.rendavia.mticket.peer.ticket.TicketItemCallback;
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapperImpl;

import java.lang.ref.WeakReference;

public final class TicketNotificationManager implements LocationUpdateListener, TicketItemCallback {
    /**
     * Created on the first getInstance call; the context passed to later calls is ignored.
     */
    private static TicketNotificationManager instance = null;
    private WeakReference<Context> contextRef;
    private Notifier notificationManager;
    private final TicketRepositoryWrapperImpl ticketProvider;
    private LocationInfo locationSource = null;

    /**
     * lastTicket waits for onItem; ticket and ticketInfo are the last pair actually shown, reused
     * by onLocationUpdate.
     */
    private Ticket2 lastTicket;
    private Ticket2 ticket;
    private TicketTemplate ticketInfo;

    private static int computeNotificationId(final Ticket2 ticket) {
        final String purchaseId = ticket.getPurchaseId();

        // The id is 305 plus the sum of the purchase id's character codes, so "AB" gives 305+65+66
        // = 436. The same ticket gets the same id on every rebuild, and a null purchase id throws.
        int result = 305;
        for (Character c : purchaseId.toCharArray()) {
            result += (int) c;
        }
        return result;
    }

    private Notification buildNotification(final Ticket2 ticket, final TicketTemplate ticketInfo) {
        // A template without the barcode field encodes an empty string; a null drawable falls back
        // to the 1x1 bitmap below.
        BitmapDrawable bitmapDrawable = ColorResolver.createBarcode(contextRef.get(),
                ticketInfo.getHeader().getFields().containsKey("aztec_barcode") ?
                        (String) ticketInfo.getHeader().getFields().get("aztec_barcode") : "");
        Bitmap bitmap;

        if (bitmapDrawable != null) {
            bitmap = bitmapDrawable.getBitmap();
        } else {
            // No barcode image could be made: a blank pixel stands in for it.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        // recolor the black barcode pixels with the color of the current region
        if (locationSource != null) {
            // Color 0 means the region has no color. Otherwise a mutable copy is needed for
            // setPixels, and only pixels exactly equal to opaque black are replaced.
            final int color = RegionColors.getColor(locationSource.getRegion());
            if (color != 0) {
                bitmap = bitmap.copy(bitmap.getConfig(), true);

                final int[] pixels = new int[bitmap.getHeight() * bitmap.getWidth()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                for (int i = 0; i < pixels.length; i++) {
                    if (pixels[i] == Color.BLACK) {
                        pixels[i] = color;
                    }
                }
                bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
        }

        final int id = computeNotificationId(ticket);
        // Tapping opens RenteroTicketActivity with the purchase id in the "ticket" extra, the key
        // its onCreate reads first. The notification id doubles as the request code, and
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with that code.
        final Intent intent = new Intent(contextRef.get(), RenteroTicketActivity.class);
        intent.putExtra("ticket", ticket.getPurchaseId());
        final PendingIntent pendingIntent = PendingIntent.getActivity(contextRef.get(), id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        final PictureStyle style = new PictureStyle();
        style.setPicture(bitmap);
        style.setTitle(ticket.getTitle());
        style.setSummary(ticket.getValidDatetimeString());

        final NotificationBuilder builder = new NotificationBuilder(contextRef.get(), null);
        builder.setIcon(2131230883);
        builder.setTitle(ticket.getTitle());
        builder.setText(ticket.getValidDatetimeString());
        builder.setIntent(pendingIntent);
        builder.setStyle(style);

        final Notification notification = builder.build();

        // Stored here so onLocationUpdate can rebuild the last shown notification.
        this.ticket = ticket;
        this.ticketInfo = ticketInfo;

        return notification;
    }

    private TicketNotificationManager(Context ctx) {
        contextRef = new WeakReference<>(ctx.getApplicationContext());
        notificationManager = Notifier.from(contextRef.get());
        ticketProvider = new TicketRepositoryWrapperImpl(ctx);

        // Location updates are registered only at construction, and only when the backend enables
        // them and coarse location permission is already granted.
        if (BackendRegistry.get().isLocationEnabled()) {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationTracker.getInstance().register(ctx, this);
            }
        }
    }

    public static TicketNotificationManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new TicketNotificationManager(ctx);
        }
        return instance;
    }

    public final void showTicket(Ticket2 ticket) {
        if (!BackendRegistry.get().isNotificationEnabled()) {
            return;
        }

        // A null ticket is ignored. The repository answers through onItem, which pairs the
        // response with whatever lastTicket holds then, so a newer showTicket call before the
        // answer wins.
        if (ticket != null) {
            this.lastTicket = ticket;
            final String ticketId = ticket.getPurchaseId();
            ticketProvider.getTicketById(ticketId, this);
        }
    }

    @Override
    public final void onItem(Ticket ticket) {
        final Ticket2 ticket2 = this.lastTicket;
        final TicketTemplate ticketTemplate = ticket.getTemplateElement();
        // The notification setting is checked again when the answer arrives.
        if (!BackendRegistry.get().isNotificationEnabled()) {
            return;
        }

        if (ticket2 != null && ticketTemplate != null && ticketTemplate.getHeader().getFields().containsKey("aztec_barcode")) {
            final int id = computeNotificationId(ticket2);
            final Notification notification = buildNotification(ticket2, ticketTemplate);
            notificationManager.notify(null, id, notification);
        }
    }

    @Override
    public final void onLocationUpdate(LocationInfo locationInfo) {
        // The location is kept even with notifications off, so a later build can use it.
        locationSource = locationInfo;

        if (!BackendRegistry.get().isNotificationEnabled()) {
            return;
        }

        if (this.ticket != null && ticketInfo != null) {
            // Only a ticket valid now by the injected time source is rebuilt; otherwise the
            // existing notification is left untouched.
            final long validFrom = Injector.get(contextRef.get()).getTimeSource().nowMillis();
            if (ticket.isValidAt(validFrom)) {
                final int id = computeNotificationId(ticket);
                final Notification notification = buildNotification(ticket, ticketInfo);
                notificationManager.notify(null, id, notification);
            }
        }
    }

    @Override
    public final void onLocationUnavailable() {
        // Cleared so later builds skip recoloring.
        locationSource = null;
    }
}
