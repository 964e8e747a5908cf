/*
 * Supplies the tabs of the ticket list pager, building each page's fragment and its title from a
 * list of TicketListTabId values fixed in the constructor. The tab list decides positions:
 * getItem, getPageTitle, getTabPosition and getPageTabId all index into it. The view of the
 * primary page is captured in setPrimaryItem and exposed through getCurrentView. An unexpected tab
 * ID ends in an IllegalStateException whose message lists the tab in question, the adapter's tabs
 * and every enum value.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.fragment.credit.CreditListFragment;
import de.rentero.mobile.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TicketListPagerAdapter extends FragmentPagerAdapter {

    public static final int MAX_PAGE_COUNT = 3;

    private final Context mContext;

    /**
     * Position-ordered tabs; with the credit feature this is VALID=0, CREDIT=1, EXPIRED=2, and
     * without it VALID=0, EXPIRED=1.
     */
    private final ArrayList<TicketListTabId> mTabs = new ArrayList<>();
    /**
     * Null until setPrimaryItem first runs, and null again if the primary fragment has no view
     * yet.
     */
    private View mCurrentView;

    public TicketListPagerAdapter(Context context, FragmentManager fm) {
        // With this behavior only the visible page's fragment is resumed; the others are held at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        mTabs.add(TicketListTabId.VALID);
        // The backend is asked only once, here, so a later change in its credit feature does not
        // alter this adapter's tabs.
        if (BackendManager.getActiveBackend().hasFeatureCustomerCredit()) {
            mTabs.add(TicketListTabId.CREDIT);
        }
        // Expired tab always at last position.
        mTabs.add(TicketListTabId.EXPIRED);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        TicketListTabId tabId = mTabs.get(position);
        switch (tabId) {
            case VALID:
            case EXPIRED:
                // VALID and EXPIRED share one fragment class and differ only in the tab ID they
                // are given.
                return new TicketListFragment(tabId);

            case CREDIT:
                return new CreditListFragment(tabId);

            default:
                throw invalidTab(tabId);
        }
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        TicketListTabId tabId = mTabs.get(position);
        switch (tabId) {
            case VALID:
                return getTitleString(R.string.eos_ms_tab_name_current);
            case EXPIRED:
                return getTitleString(R.string.eos_ms_tab_name_expired);
            case CREDIT:
                return getTitleString(R.string.eos_ms_tab_name_credit);
            default:
                throw invalidTab(tabId);
        }
    }

    @NonNull
    private String getTitleString(int id) {
        // Uses German casing rules whatever the device locale is.
        return mContext.getString(id).toUpperCase(Locale.GERMANY);
    }

    /**
     * Returns the position of the given tab
     *
     * @param tabId The pager tab type.
     *
     * @return The index of the tab position or -1 if tab is unknown.
     */
    public int getTabPosition(TicketListTabId tabId) {
        // For example, CREDIT gives -1 when the active backend lacks the credit feature.
        return mTabs.indexOf(tabId);
    }

    /**
     * Returns the pager tab ID from the given position
     *
     * @param position The position.
     *
     * @return a ticket list tab ID
     */
    public TicketListTabId getPageTabId(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return mTabs.get(position);
    }

    private IllegalStateException invalidTab(final TicketListTabId tabId) {
        String knownTabs = tabsToString(ListUtils.unmodifiable(TicketListTabId.VALID, TicketListTabId.CREDIT, TicketListTabId.EXPIRED));
        String inputTabs = tabsToString(mTabs);
        String enumTabs = tabsToString(Arrays.asList(TicketListTabId.values()));
        // The identity strings make it possible to tell whether the failing tab is the same enum
        // object as the listed ones.
        String message = "tab=" + tabIdentityString(tabId) + " tabs=" + inputTabs + " known=" + knownTabs + " enumValues=" + enumTabs;
        return new IllegalStateException(message);
    }


    private static String tabsToString(List<TicketListTabId> tabs) {
        StringBuilder sb = new StringBuilder("[");
        for (TicketListTabId tab : tabs) {
            // Length is 1 only while just "[" has been written, so a separator goes before every
            // element but the first; an empty list gives "[]".
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(tabIdentityString(tab));
        }
        return sb.append("]").toString();
    }

    private static String tabIdentityString(TicketListTabId tab) {
        // For example "Tab@12345{VALID(n)}", where n is what toInt returns for that tab.
        return tab == null ? "null" : "Tab@" + System.identityHashCode(tab) + "{" + tab + "(" + tab.toInt() + ")}";
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem only ever returns Fragment objects.
        mCurrentView = ((Fragment) object).getView();
    }

    public View getCurrentView() {
        return mCurrentView;
    }
}
