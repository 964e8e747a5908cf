/*
 * Pager adapter over an ordered list of ticket-list tabs: VALID, then CREDIT only if the active
 * backend has credit, then EXPIRED. Every position maps through tabIds, so titles, page fragments
 * and tab lookups use the same order. CREDIT pages are CreditListFragment, while VALID and EXPIRED
 * pages are TicketListFragment. Any other tab value raises an IllegalStateException that describes
 * the requested, current, known and enum tabs.
 */
package app.ticket.list;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.K_2;
import androidx.fragment.app.P_2;
import androidx.viewpager.widget.ViewPager;

import app.ticket.credit.CreditListFragment;
import de.rendavia.mticket.backend.BackendRegistry;
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class TicketListPagerAdapter extends P_2 {

    /**
     * The order is fixed in the constructor. Without credit, position 0 is VALID and position 1 is
     * EXPIRED; with credit, CREDIT sits at position 1 and EXPIRED moves to 2.
     */
    private final ArrayList<TicketListTabId> tabIds = new ArrayList<>();
    private final Context context;

    public TicketListPagerAdapter(FragmentActivity context, K_2 fm) {
        super(fm, 1);
        this.context = context;

        tabIds.add(TicketListTabId.VALID);
        if (BackendRegistry.requireActiveBackend().hasCredit()) {
            tabIds.add(TicketListTabId.CREDIT);
        }
        tabIds.add(TicketListTabId.EXPIRED);
    }

    /**
     * The message lists the requested tab, the adapter's tabs, the three expected tabs and every
     * enum constant, so a mismatch between them can be read from the error text.
     */
    private IllegalStateException illegalTabError(TicketListTabId tabId) {
        String msg = "tab=" + describeTab(tabId) + " tabs=" + describeTabs(tabIds)
                + " known=" + describeTabs(Collections.unmodifiableList(
                        new ArrayList<TicketListTabId>(3) {{
                            addAll(Arrays.asList(TicketListTabId.VALID,
                                    TicketListTabId.CREDIT, TicketListTabId.EXPIRED));
                        }}))
                + " enumValues=" + describeTabs(Arrays.asList(TicketListTabId.values()));
        return new IllegalStateException(msg);
    }

    private static String describeTab(TicketListTabId tabId) {
        if (tabId == null) {
            return "null";
        }
        // The identity hash tells apart instances that print the same, and toInt shows each tab's
        // numeric value.
        return "Tab@" + System.identityHashCode(tabId) + "{" + tabId + "(" + tabId.toInt() + ")}";
    }

    private static String describeTabs(List<TicketListTabId> tabIds) {
        StringBuilder sb = new StringBuilder("[");
        for (TicketListTabId tabId : tabIds) {
            // A length above 1 means something has already been added after the opening bracket,
            // so a separator is needed.
            if (sb.length() > 1) sb.append(", ");
            sb.append(describeTab(tabId));
        }
        return sb.append("]").toString();
    }

    @Override
    public final int c() {
        return tabIds.size();
    }

    @Override
    public final CharSequence d(int position) {
        switch (tabIds.get(position)) {
            case VALID:
                // Titles are upper-cased with a fixed German locale, so the casing does not depend
                // on the device locale.
                return context.getString(2132017575).toUpperCase(Locale.GERMANY);
            case CREDIT:
                return context.getString(2132017574).toUpperCase(Locale.GERMANY);
            case EXPIRED:
                return context.getString(2132017577).toUpperCase(Locale.GERMANY);
            default:
                throw illegalTabError(tabIds.get(position));
        }
    }

    @Override
    public final void i(ViewPager container, int position, Object object) {
        super.i(container, position, object);
        Fragment fragment = (Fragment) object;
        fragment.getView();
    }

    @Override
    public final Fragment m(int position) {
        // The same tabIds lookup as the title method, so each page's fragment matches its title.
        TicketListTabId tabId = tabIds.get(position);
        switch (tabId) {
            case CREDIT:
                return new CreditListFragment(tabId);
            case VALID:
            case EXPIRED:
                return new TicketListFragment(tabId);
            default:
                throw illegalTabError(tabIds.get(position));
        }
    }

    public final int indexOfTab(TicketListTabId id) {
        // Returns -1 for a tab not in the list, such as CREDIT when the backend has no credit.
        return tabIds.indexOf(id);
    }

    public final TicketListTabId getTab(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus one.
        return tabIds.get(index);
    }
}
