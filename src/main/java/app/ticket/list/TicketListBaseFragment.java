/*
 * Base for the tab pages of the ticket list. Each page stores its tab id in its arguments so a
 * recreated fragment can restore it. It inflates a layout holding a RecyclerView and an empty card
 * headed by the subclass's headline. From onCreate until onDestroy it is registered as a tab
 * listener on its parent TicketListFragment2. Subclasses supply the timestamp, headline text and
 * tab title.
 */
package app.ticket.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;

import eos.uptrade.ui_components.EosUiEmptyCard;

/**
 * Base fragment for ticket-list pages, holding the recycler view and the empty card.
 */
public abstract class TicketListBaseFragment extends Fragment {
    /**
     * Argument key built from TicketListFragment's class name plus .PAGE, under which the tab's
     * integer id is stored.
     */
    private static final String PAGE_KEY = TicketListFragment.class.getName() + ".PAGE";

    protected TicketListTabId tabId;

    private RecyclerView recyclerView;
    private EosUiEmptyCard emptyCard;

    /**
     * No-argument constructor, as the system uses when recreating fragments. tabId starts as
     * VALID, and onCreate replaces it from any saved arguments.
     */
    protected TicketListBaseFragment() {
        this.tabId = TicketListTabId.VALID;
    }

    protected TicketListBaseFragment(TicketListTabId tabId) {
        Bundle args = new Bundle();
        int id = tabId.toInt();
        args.putInt(PAGE_KEY, id);
        setArguments(args);
        this.tabId = tabId;
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final EosUiEmptyCard getEmptyCard() {
        return emptyCard;
    }

    public abstract long getTimestamp();

    protected abstract CharSequence getHeadlineText();

    protected abstract String getTabTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(PAGE_KEY)) {
            int id = args.getInt(PAGE_KEY);
            // The stored integer is matched against each tab's toInt. If there is no match, or no
            // key, the constructor's tab stays.
            for (TicketListTabId t : TicketListTabId.values()) {
                if (t.toInt() == id) {
                    tabId = t;
                    break;
                }
            }
        }
        // The parent fragment must be a TicketListFragment2, or this cast throws. onDestroy
        // removes the same listener from it.
        TicketListFragment2 parent = (TicketListFragment2) getParentFragment();
        parent.addTabListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131624023, container, false);
        RecyclerView rv = view.findViewById(2131428431);
        recyclerView = rv;
        EosUiEmptyCard card = view.findViewById(2131428347);
        emptyCard = card;
        card.setHeadlineText(getHeadlineText());
        return view;
    }

    @Override
    public final void onDestroy() {
        TicketListFragment2 parent = (TicketListFragment2) getParentFragment();
        parent.removeTabListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        recyclerView = null;
        super.onDestroyView();
    }
}
