/*
 * Keeps one dynamic launcher shortcut, with id ticketShortcut, in line with the user's unexpired
 * tickets whenever the active backend enables shortcuts. initialize stores the context weakly and
 * asks the ticket repository for unexpired tickets, with updateShortcuts as the callback. That
 * method points the shortcut at the single ticket or at the ticket list, removes it when there are
 * none, and then clears the stored context, so each initialize call supports one update.
 */
package app.shortcuts;

import de.rendavia.mticket.peer.ticket.TicketListCallback;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import de.rendavia.mticket.RenteroActivity;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.model.ticket.Ticket2;
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl;
import de.rendavia.mticket.ticket.RenteroTicketActivity;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public final class ShortcutPublisher {
    /**
     * Held weakly so this static field does not keep the context alive; it is set by initialize
     * and cleared at the end of updateShortcuts.
     */
    private static WeakReference<Context> contextRef;

    public static void updateShortcuts(List<Ticket2> tickets) {
        ShortcutManager shortcutManager;
        if (BackendRegistry.requireActiveBackend().isShortcutsEnabled() && contextRef.get() != null) {
            shortcutManager = contextRef.get().getSystemService(ShortcutManager.class);
            // The previous shortcut is removed before deciding what to add, so with an empty list
            // none remains.
            shortcutManager.removeDynamicShortcuts(Collections.singletonList("ticketShortcut"));
            Intent intent = null;
            if (tickets.size() == 1) {
                intent = new Intent(contextRef.get(), RenteroTicketActivity.class);
                intent.setFlags(268435456);
                intent.putExtra("ticket", tickets.get(0).getPurchaseId());
                // The action embeds the purchase id, which makes intents for different tickets
                // unequal under Intent comparison.
                intent.setAction("MYTICKET:" + tickets.get(0).getPurchaseId());
            } else if (tickets.size() > 1) {
                // Several tickets open the main activity with the TICKETLIST action instead of a
                // single ticket screen.
                intent = new Intent("TICKETLIST", null, contextRef.get(), RenteroActivity.class);
            } else {
                removeShortcuts(contextRef.get());
            }
            if (intent != null) {
                shortcutManager.addDynamicShortcuts(Collections.singletonList(new ShortcutInfo.Builder(contextRef.get(), "ticketShortcut").setShortLabel(contextRef.get().getResources().getString(2132017619)).setIntent(intent).setIcon(Icon.createWithResource(contextRef.get(), 2131231020)).build()));
            }
        }
        contextRef.clear();
    }

    public static void removeShortcuts(Context context) {
        if (BackendRegistry.requireActiveBackend().isShortcutsEnabled()) {
            context.getSystemService(ShortcutManager.class)
                    .removeDynamicShortcuts(Collections.singletonList("ticketShortcut"));
        }
    }

    public static void initialize(Context context) {
        contextRef = new WeakReference<>(context);
        if (contextRef.get() != null) {
            // If the context has been collected before the tickets arrive, updateShortcuts only
            // clears the reference.
            new TicketMetaRepositoryWrapperImpl(contextRef.get()).getUnexpiredTickets((TicketListCallback) ShortcutPublisher::updateShortcuts);
        }
    }
}
