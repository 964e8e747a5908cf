package de.rendavia.mticket.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl;
import de.rendavia.mticket.ticket.RenteroTicketActivity;
import de.rentero.mobile.android.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Handles the AppShortcuts in the Launcher.
 */
public class ApplicationShortcutHandler {

    /**
     * Ids passed to the ShortcutManager; remove and add calls use the same id, so each kind has at
     * most one dynamic shortcut.
     */
    private static final String ID_TICKET_SHORTCUT = "ticketShortcut";
    private static final String ID_PRODUCT_LIST_SHORTCUT = "productShortcut";

    /**
     * Intent action prefixes read by the launched activities; the single-ticket action appends ':'
     * and the purchase id.
     */
    public static final String MY_TICKET = "MYTICKET";
    public static final String PRODUCT_LIST = "PRODUCT_LIST";
    public static final String TICKET_LIST = "TICKETLIST";

    /**
     * Held weakly so a static field does not keep an Activity alive; set before the async ticket
     * load and cleared once the callback finishes.
     */
    private static WeakReference<Context> weakContext;
    private static boolean mMyTicketShortcutActive = true;
    private static boolean mProductListShortcutActive = true;

    private ApplicationShortcutHandler() {
        // Nothing to initialize.
    }

    /**
     * Loads all valid tickets and creates the TicketShortcut.
     *
     * @param context {@link Context} at which the shortcut might be created.
     */
    public static void updateTicketShortcuts(Context context) {
        // The weak reference is overwritten on every call, so only the latest context is used when
        // an earlier load's callback arrives.
        weakContext = new WeakReference<>(context);

        if (mMyTicketShortcutActive) {
            loadValidTickets();
        }
    }

    private static void loadValidTickets() {
        if (weakContext.get() != null) {
            TicketMetaRepositoryWrapperImpl ticketMetaRepository = new TicketMetaRepositoryWrapperImpl(weakContext.get());
            // The callback runs later, and the context may be gone by then, so
            // createTicketShortcuts checks the reference again.
            ticketMetaRepository.getUnexpiredTickets(ApplicationShortcutHandler::createTicketShortcuts);
        }
    }

    /**
     * Updates the dynamic {@link ShortcutInfo} for the ProductList to Rentero Launcher.
     *
     * @param context the {@link Context} from which the shortcut might be created
     */
    public static void updateProductListShortcut(Context context) {
        // Both the backend feature flag and the local switch must be on; otherwise an existing
        // shortcut stays untouched.
        if (isMethodCallValid() && mProductListShortcutActive) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // Removed before adding so the label, icon and intent are replaced rather than kept
            // from an earlier call.
            shortcutManager.removeDynamicShortcuts(Collections.singletonList(ID_PRODUCT_LIST_SHORTCUT));
            Intent shortcutIntent = new Intent(PRODUCT_LIST, null, context, RenteroActivity.class);
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(context, ID_PRODUCT_LIST_SHORTCUT)
                    .setShortLabel(context.getResources().getString(R.string.eos_ms_button_buy_start))
                    .setIntent(shortcutIntent)
                    .setIcon(Icon.createWithResource(context, R.drawable.eos_ms_rentero_icon_buy))
                    .build();
            shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcutInfo));
        }
    }

    /**
     * Removes the dynamic {@link ShortcutInfo} for the latest valid Ticket to Rentero Laucnher.
     *
     * @param context the {@link Context} from where the ticket shortcut might be removed
     */
    public static void removeTicketShortcut(Context context) {
        if (isMethodCallValid()) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            shortcutManager.removeDynamicShortcuts(Collections.singletonList(ID_TICKET_SHORTCUT));
        }
    }

    private static boolean isMethodCallValid() {
        return BackendManager.getActiveBackend().hasFeatureAppShortcuts();
    }

    /**
     * Chooses the shortcut by ticket count: one ticket opens it directly, more open the list, none
     * removes the shortcut.
     */
    public static void createTicketShortcuts(List<BaseTicketMeta> ticketMetaList) {
        if (isMethodCallValid() && weakContext.get() != null) {
            ShortcutManager shortcutManager =
                    weakContext.get().getSystemService(ShortcutManager.class);
            shortcutManager.removeDynamicShortcuts(Collections.singletonList(ID_TICKET_SHORTCUT));

            Intent shortcutIntent = null;
            final int validTicketsCount = ticketMetaList.size();
            // Example: exactly one unexpired ticket with purchase id 42 gives the action
            // MYTICKET:42, so each ticket's intent has a distinct action.
            if (validTicketsCount == 1) {
                shortcutIntent = new Intent(weakContext.get(), RenteroTicketActivity.class);
                // The intent starts an activity from outside the app's own task, so it needs a new
                // task.
                shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent.putExtra("ticket", ticketMetaList.get(0).getPurchaseId());
                shortcutIntent.setAction(MY_TICKET + ':' + ticketMetaList.get(0).getPurchaseId());
            } else if (validTicketsCount > 1) {
                shortcutIntent = new Intent(TICKET_LIST, null, weakContext.get(), RenteroActivity.class);
            } else {
                // The shortcut was already removed above; this repeats the removal for the empty
                // list.
                removeTicketShortcut(weakContext.get());
            }

            if (shortcutIntent != null) {
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(weakContext.get(), ID_TICKET_SHORTCUT)
                        .setShortLabel(weakContext.get().getResources().getString(R.string.eos_ms_rentero_btn_show_ticket))
                        .setIntent(shortcutIntent)
                        .setIcon(Icon.createWithResource(weakContext.get(), R.drawable.eos_ms_rentero_icon_purchases))
                        .build();

                shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcutInfo));
            }
        }
        // Runs even when the feature is off or the context is gone, so a later load must set the
        // reference again.
        weakContext.clear();
    }

    /**
     * Handles the visibility of MyTicketAppShortcut in the launcher. Must be called before the
     * AppShortcutHandler refreshes the shortcut.
     *
     * @param active shortcut visibility
     */
    public static void setMyTicketShortcutActive(boolean active) {
        mMyTicketShortcutActive = active;
    }

    /**
     * Handles the visibility of ProductListAppShortcut in the launcher. Must be called before the
     * AppShortcutHandler refreshes the shortcut.
     *
     * @param active shortcut visibility
     */
    public static void setProductListShortcutActive(boolean active) {
        mProductListShortcutActive = active;
    }
}
