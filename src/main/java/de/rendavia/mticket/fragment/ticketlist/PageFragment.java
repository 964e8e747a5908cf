package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.rentero.mobile.android.R;

/**
 * One tab page of {@link TicketListPagerFragment}: a list in a swipe-to-refresh layout and an empty
 * view. Pages register with the pager while attached.
 */
public abstract class PageFragment extends Fragment {

    /**
     * The key is prefixed with the class name, so it does not clash with arguments a subclass
     * adds.
     */
    private static final String KEY_TAB_ID = PageFragment.class.getName() + ".TAB_ID";

    public TicketListTabId tabId;

    private View mListView;
    private TextView mEmptyView;

    /**
     * The framework recreates pages through this constructor; the tab then comes from the
     * arguments in onCreate.
     */
    public PageFragment() {
        super();
    }

    /**
     * The tab is stored as an argument, so a recreated page keeps it.
     */
    public PageFragment(TicketListTabId tabId) {
        super();
        Bundle args = new Bundle();
        args.putInt(KEY_TAB_ID, tabId.toInt());
        setArguments(args);
        this.tabId = tabId;
    }

    /** Time of the next change of a shown ticket, -1 if none. */
    public abstract long getNextTicketChangeDate();

    public abstract CharSequence getEmptyViewText();

    public abstract void onTicketChange();

    /** Footer text that counts the shown entries. */
    public abstract String getQuantityString();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(KEY_TAB_ID)) {
            TicketListTabId stored = TicketListTabId.fromInt(getArguments().getInt(KEY_TAB_ID));
            // An int that maps to no tab leaves tabId as the subclass constructor set it.
            if (stored != null) {
                tabId = stored;
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        TicketListPagerFragment pager = getPagerFragment();
        if (pager != null) {
            pager.onPageAdded(this);
        }
    }

    @Override
    public void onDetach() {
        // This unregisters before super.onDetach, while the parent fragment can still be read.
        TicketListPagerFragment pager = getPagerFragment();
        if (pager != null) {
            pager.onPageRemoved(this);
        }
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eos_ms_rentero_fragment_ticketlist_page, container, false);
        mListView = view.findViewById(R.id.rentero_ticketlist_listview);
        mEmptyView = view.findViewById(R.id.rentero_ticketlist_empty);
        // This runs after onCreate, so a subclass can rely on tabId when building the text.
        mEmptyView.setText(getEmptyViewText());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Both views are dropped with the view hierarchy, so getListView and getEmptyView return
        // null until the next onCreateView.
        mListView = null;
        mEmptyView = null;
        super.onDestroyView();
    }

    /** The pager this page is shown in, or null while the page is not inside one. */
    @Nullable
    public TicketListPagerFragment getPagerFragment() {
        Fragment parent = getParentFragment();
        return parent instanceof TicketListPagerFragment ? (TicketListPagerFragment) parent : null;
    }

    public View getListView() {
        return mListView;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public String getUpdatedAtString() {
        return getQuantityString();
    }
}
