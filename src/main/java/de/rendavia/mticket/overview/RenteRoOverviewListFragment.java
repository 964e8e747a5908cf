/*
 * Hosts the overview ListView and keeps it current with two timers on the list view. Every fifteen
 * minutes `updateList` asks the library to update the overview data, with the first run timed from
 * a stored uptime. While tickets are shown, `reloadList` re-reads the adapter every minute so
 * countdowns and progress circles move on. Reloads also come from a local state-change broadcast
 * and from library download, purchase and login events. The listeners are registered in onAttach
 * and removed in onDetach; the receiver and both timers live only between onResume and onPause.
 */
package de.rendavia.mticket.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.mticket.RenteroIntentBuilder;
import de.rendavia.mticket.RenteroLibraryLoginEventListener;
import de.rendavia.mticket.RenteroLibraryPurchaseEventListener;
import de.rendavia.mticket.RenteroLibraryTicketDownloadEventListener;
import de.rendavia.mticket.RenteroLibraryTicketSyncEventListener2;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.internal.RenteroLibraryInternal;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.widget.AppWidgetItem;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.widget.ProductsWidgetUpdateWorker;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.SharedPrefs;
import de.rendavia.mticket.ticket.RenteroTicketActivity;
import de.rentero.mobile.android.R;

import java.util.List;

public class RenteRoOverviewListFragment extends Fragment implements AdapterView.OnItemClickListener,
        RenteroLibraryTicketDownloadEventListener, RenteroLibraryTicketSyncEventListener2, RenteroLibraryPurchaseEventListener,
        RenteroLibraryLoginEventListener {

    private static final String TAG = "RenteRoOverviewListFragment";

    /**
     * Ticket rows are reloaded at this one-minute pace, products every fifteen minutes. An overdue
     * product update closer than 45 seconds is run at once instead of being scheduled.
     */
    private static final long UPDATE_INTERVAL_TICKETS_MS = 60 * 1000L;
    private static final long UPDATE_INTERVAL_PRODUCTS_MS = 15 * 60 * 1000L;
    private static final long MIN_UPDATE_DELAY_MS = 45 * 1000L;

    private ListView mListView;
    private OverviewListAdapter mAdapter;

    /**
     * Receives the product-widget state-change action and reloads the adapter from local data. It
     * is registered only while the fragment is resumed.
     */
    private final BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ProductsWidgetUpdateWorker.getACTION_STATE_CHANGE().equals(action)) {
                reloadList();
            }
        }
    };

    /**
     * Removing itself before reposting keeps at most one pending copy. The null check stops the
     * chain once the view is destroyed.
     */
    private final Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if (mListView != null) {
                updateList();
                mListView.removeCallbacks(this);
                mListView.postDelayed(this, UPDATE_INTERVAL_PRODUCTS_MS);
            }
        }
    };

    /**
     * Kept as a single instance so removeCallbacks in reloadList and onPause can find and cancel
     * the pending refresh.
     */
    private final Runnable mRefreshRunnable = this::reloadList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.eos_ms_rentero_fragment_overview_list, container, false);
        mListView = view.findViewById(R.id.listview);
        mAdapter = new OverviewListAdapter(requireContext());
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(view.findViewById(R.id.empty));
        mListView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ProductsWidgetUpdateWorker.getACTION_STATE_CHANGE());
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mLocalBroadcastReceiver, filter);
        // Shows locally stored data at once, before any network-driven update is scheduled.
        reloadList();

        long delay = UPDATE_INTERVAL_PRODUCTS_MS;
        // The uptime of the last widget update, or -1 if none is stored.
        long updateUptime = SharedPrefs.readLong(requireContext(), MobileShopPrefKey.WIDGET_UPDATE_UPTIME, -1L);
        long uptime = SystemClock.uptimeMillis();
        // remaining is the time until fifteen minutes after the stored uptime. Example: stored
        // 100,000 and now 700,000 give diff -600,000 and remaining 900,000 - 600,000 = 300,000, so
        // the update runs in five minutes.
        long diffUptime = updateUptime - uptime;
        long remaining = updateUptime < 0
                ? UPDATE_INTERVAL_PRODUCTS_MS
                : diffUptime + UPDATE_INTERVAL_PRODUCTS_MS;

        // Update right away when nothing is stored, when the stored value is ahead of uptimeMillis
        // (which counts from boot), or when less than 45 seconds remain, including overdue
        // negative values.
        if (updateUptime < 0 || updateUptime > uptime || remaining < MIN_UPDATE_DELAY_MS) {
            // ASAP
            updateList();
            delay = UPDATE_INTERVAL_PRODUCTS_MS;
        } else {
            // Some time in the future
            delay = remaining;
        }

        mListView.postDelayed(mUpdateRunnable, delay);
    }

    @Override
    public void onPause() {
        // Both timers and the receiver are stopped together, so nothing fires on a paused
        // fragment.
        mListView.removeCallbacks(mUpdateRunnable);
        mListView.removeCallbacks(mRefreshRunnable);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mLocalBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach and removed in onDetach, so library events can call back even
        // while the fragment is not resumed.
        RenteroLibraryInternal.addTicketDownloadEventListener(this);
        RenteroLibraryInternal.addTicketSyncEventListener(this);
        RenteroLibraryInternal.addPurchaseEventListener(this);
        RenteroLibraryInternal.addLoginEventListener(this);
    }

    @Override
    public void onDetach() {
        RenteroLibraryInternal.removeTicketDownloadEventListener(this);
        RenteroLibraryInternal.removeTicketSyncEventListener(this);
        RenteroLibraryInternal.removePurchaseEventListener(this);
        RenteroLibraryInternal.removeLoginEventListener(this);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Runnables and event handlers check these for null, so callbacks arriving after the view
        // is gone become no-ops.
        mListView = null;
        mAdapter = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks arriving after onDestroyView are ignored.
        if (mAdapter == null) {
            return;
        }

        Object item = mAdapter.getItem(position);
        if (item instanceof BaseTicketMeta) {
            BaseTicketMeta meta = (BaseTicketMeta) item;
            // Tickets without a template do nothing on click. Otherwise the purchase id is passed
            // under the "ticket" extra.
            if (meta.hasTemplate()) {
                Intent intent = new Intent(getContext(), RenteroTicketActivity.class);
                intent.putExtra("ticket", meta.getPurchaseId());
                startActivity(intent);
            }
        } else if (item instanceof AppWidgetItem) {
            AppWidgetItem appItem = (AppWidgetItem) item;
            RenteroIntentBuilder ib = new RenteroIntentBuilder();
            // Type 2 routes to the favorite screen and type 3 to the personal top seller. Any
            // other type opens the product itself with "widget_timetable" as its source.
            if (appItem.getType() == 2) {
                ib.privShowWidgetFavorite(appItem.getId(), appItem.getDataString());
            } else if (appItem.getType() == 3) {
                ib.privShowWidgetPersonalTopSeller(appItem.getPersonalTopSellerId(), appItem.getDataString());
            } else {
                ib.privShowProduct(appItem.getProductIdentifier(), null, "widget_timetable");
            }
            ib.startActivity(requireContext());
        }
    }

    private void updateList() {
        // Hides the whole fragment view when the active backend lacks the overview-list feature.
        if (getView() != null) {
            getView().setVisibility(BackendManager.getActiveBackend().hasFeatureOverviewList() ? View.VISIBLE : View.GONE);
        }
        if (mAdapter != null) {
            Context context = getContext();
            if (context != null) {
                // Only asks the library to refresh overview data; the adapter is reloaded when the
                // state-change broadcast triggers reloadList.
                RenteroLibraryInternal.updateOverviewList(context);
            } else {
                LogCat.e(TAG, "updateList: skipping update in background");
            }
        }
    }

    private void reloadList() {
        if (getView() != null) {
            getView().setVisibility(BackendManager.getActiveBackend().hasFeatureOverviewList() ? View.VISIBLE : View.GONE);
        }
        if (mAdapter != null) {
            mAdapter.reload();
            // Cancelling first means repeated reloads never stack refreshes. A new one is
            // scheduled only while tickets are present, since product rows have no countdown.
            mListView.removeCallbacks(mRefreshRunnable);
            if (mAdapter.hasTickets()) {
                mListView.postDelayed(mRefreshRunnable, UPDATE_INTERVAL_TICKETS_MS);
            }
        }
    }

    /**
     * Reloads the list in the next event loop iteration.
     */
    private void postReloadList() {
        if (mListView != null) {
            mListView.post(this::reloadList);
        }
    }

    // region: events from RenteroLibrary
    @Override
    public void onTicketDownloadStarted(String ticketId) {

    }

    @Override
    public void onTicketDownloadFinished(String ticketId) {
        // A finished single ticket download reloads immediately, like a finished meta download.
        reloadList();
    }

    @Override
    public void onTicketDownloadFailed(String ticketId, int code) {

    }

    @Override
    public void onAllTicketDownloadsFinished() {

    }

    @Override
    public void onTicketMetaDownloadStarted(int count) {

    }

    @Override
    public void onTicketMetaDownloadStopped() {

    }

    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus status, List<String> ticketIds) {

    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> ticketIds) {
        reloadList();
    }

    @Override
    public void onTicketSyncFailed(HttpResponseStatus status) {

    }

    @Override
    public void onTicketSyncFinished(boolean changed) {

    }

    @Override
    public void onPurchaseFinished(boolean hasTickets, boolean hasCredits) {
        // Purchases that produced no tickets leave the list as it is.
        if (hasTickets) {
            reloadList();
        }
    }

    @Override
    public void onPurchaseInterrupted() {

    }

    @Override
    public void onUserLoggedIn() {
        // Login and logout reload one loop pass later rather than inside the callback.
        postReloadList();
    }

    @Override
    public void onUserLoggedOut() {
        postReloadList();
    }

    // endregion
}
