/*
 * Posts a notification that shows a ticket's aztec barcode image. When a beacon inspection reports
 * progress, it re-posts the most recently built notification with the barcode recolored by the
 * beacon's major value. One shared instance registers as an inspection listener at construction,
 * but only if the backend has that feature and coarse location is granted. sendNotification(meta)
 * stores the meta and asks the repository for the ticket. onTicketLoaded then builds the
 * notification from that stored meta and the loaded template. getNotification records the meta and
 * template it used, and updateLastNotification reuses them while the ticket is still valid at
 * network time.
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
import android.graphics.drawable.Drawable;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.beacon.BeaconColorMapper;
import de.rendavia.mticket.beacon.BeaconScanResult;
import de.rendavia.mticket.beacon.BeaconTicketInspection;
import de.rendavia.mticket.beacon.BeaconTicketInspectionListener;
import de.rendavia.mticket.common.GraphicUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.di.product.MainComponentLocator;
import de.rendavia.mticket.helper.EosViewUtils;
import de.rendavia.mticket.model.ticket.BaseTicket;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.BaseTicketTemplate;
import de.rendavia.mticket.peer.ticket.TicketGetCallback;
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapper;
import de.rendavia.mticket.peer.ticket.TicketRepositoryWrapperImpl;
import de.rentero.mobile.android.R;

import java.lang.ref.WeakReference;

public class TicketNotifier implements BeaconTicketInspectionListener, TicketGetCallback {

    private static final String TAG = "TicketNotifier";

    private static TicketNotifier sInstance;

    private final TicketRepositoryWrapper ticketRepositoryWrapper;
    private NotificationManagerCompat mNotificationManager;
    private WeakReference<Context> mContext;
    /**
     * Meta of the latest sendNotification(meta) request; onTicketLoaded pairs the loaded ticket
     * with this field rather than with a meta taken from the ticket.
     */
    private BaseTicketMeta mMeta;

    /**
     * Written by getNotification each time it builds a notification, so updateLastNotification can
     * rebuild the same ticket with a new barcode color.
     */
    private BaseTicketMeta mLastTicketMeta;
    private BaseTicketTemplate mLastTicketTemplate;

    /**
     * Non-null between onTicketInspectionInProgress and onTicketInspectionFinished; while set,
     * getNotification recolors the barcode.
     */
    private BeaconScanResult mBeaconScanResult;

    private TicketNotifier(Context context) {
        // Holds the application context rather than the caller's, so an activity passed in is not
        // retained.
        mContext = new WeakReference<>(context.getApplicationContext());
        mNotificationManager = NotificationManagerCompat.from(mContext.get());
        ticketRepositoryWrapper = new TicketRepositoryWrapperImpl(context);
        if (BackendManager.getActiveBackend().hasFeatureBeaconTicketInspection() &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            BeaconTicketInspection.getInstance().addTicketInspectionListener(context, this);
        }
    }

    /**
     * The context is only used on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static TicketNotifier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TicketNotifier(context);
        }
        return sInstance;
    }

    private boolean isAztecBarcodeImageAvailable(BaseTicketTemplate ticketTemplate) {
        return ticketTemplate.getContent().getImages().containsKey("aztec_barcode");
    }

    private String getAztecBarcode(BaseTicketTemplate ticketTemplate) {
        // Returns an empty string when the image is missing; both notify paths only reach
        // getNotification with a template that passed isAztecBarcodeImageAvailable.
        return isAztecBarcodeImageAvailable(ticketTemplate) ? ticketTemplate.getContent().getImages().get("aztec_barcode") : "";
    }

    public void sendNotification(final BaseTicketMeta meta) {
        if (BackendManager.getActiveBackend().hasFeatureTicketNotifications()) {
            if (meta != null) {
                mMeta = meta;
                loadTicketFromDb(mMeta.getPurchaseId());
            }
        }
    }

    private void loadTicketFromDb(String purchaseId) {
        ticketRepositoryWrapper.getTicketById(purchaseId, this);
    }

    @Override
    public void onTicketLoaded(final BaseTicket ticket) {
        sendNotification(mMeta, ticket.getTemplateObject());
    }

    public void sendNotification(final BaseTicketMeta meta, final BaseTicketTemplate template) {
        if (BackendManager.getActiveBackend().hasFeatureTicketNotifications()) {
            // A template without the aztec image produces no notification at all.
            if (meta != null && template != null && isAztecBarcodeImageAvailable(template)) {
                mNotificationManager.notify(getNofitifationId(meta), getNotification(meta, template));
            }
        }
    }

    private void updateLastNotification() {
        if (BackendManager.getActiveBackend().hasFeatureTicketNotifications()) {
            if (mLastTicketMeta != null && mLastTicketTemplate != null) {
                // Validity is judged against network time from the main component, not the device
                // clock.
                long utcTimestamp = MainComponentLocator.getMainComponent(mContext.get()).getNetworkTimeUtils().getNetworkTime();
                if (mLastTicketMeta.isValid(utcTimestamp)) {
                    mNotificationManager.notify(getNofitifationId(mLastTicketMeta), getNotification(mLastTicketMeta, mLastTicketTemplate));
                }
            }
        }
    }

    private Notification getNotification(final BaseTicketMeta meta, final BaseTicketTemplate template) {
        Drawable barcodeDrawable = EosViewUtils.convertBase64ToDrawable(mContext.get(), getAztecBarcode(template));
        Bitmap barcodeBitmap = GraphicUtils.convertDrawableToBitmap(barcodeDrawable);
        if (mBeaconScanResult != null) {
            int color = BeaconColorMapper.getColor(mBeaconScanResult.getMajor());
            // A color of 0 skips the replacement, leaving the barcode black.
            if (color != 0) {
                barcodeBitmap = GraphicUtils.replaceColor(barcodeBitmap, Color.BLACK, color);
            }
        }

        int notificationId = getNofitifationId(meta);
        Intent intent = new Intent(mContext.get(), RenteroTicketActivity.class);
        intent.putExtra("ticket", meta.getPurchaseId());
        // The notification id doubles as request code, so each ticket gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes the purchase id extra on an existing one.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext.get(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                .bigPicture(barcodeBitmap)
                .setBigContentTitle(meta.getTitle())
                .setSummaryText(meta.getValidDatetimeString());
        Notification notification = new NotificationCompat.Builder(mContext.get())
                .setSmallIcon(R.drawable.eos_ms_app_icon)
                .setContentTitle(meta.getTitle())
                .setContentText(meta.getValidDatetimeString())
                .setContentIntent(pendingIntent)
                .setStyle(style)
                .build();

        // Recorded only after a successful build, so the last-notification state always points at
        // a meta and template that produced a notification.
        mLastTicketMeta = meta;
        mLastTicketTemplate = template;

        return notification;
    }

    private int getNofitifationId(final BaseTicketMeta meta) {
        // The id is 305 plus the sum of the purchase id's char codes, e.g. "AB" gives 305 + 65 +
        // 66 = 436; the same purchase id always yields the same id, so re-sending replaces its
        // notification.
        int id = 300 + 5;
        char[] chars = meta.getPurchaseId().toCharArray();
        for (char aChar : chars) {
            id += (int) aChar;
        }
        LogCat.v(TAG, "getNofitifationId()" + id);
        return id;
    }

    @Override
    public void onTicketInspectionInProgress(BeaconScanResult beaconScanResult) {
        mBeaconScanResult = beaconScanResult;
        // Redraws right away so the posted barcode takes the beacon's color.
        updateLastNotification();
    }

    @Override
    public void onTicketInspectionFinished() {
        // Only clears the color source; the posted notification is not redrawn, so a recolored
        // barcode stays until the next post.
        mBeaconScanResult = null;
    }
}
