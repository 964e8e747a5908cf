/*
 * Keeps one shop tracker per backend key and hands out the one for the active backend through a
 * process-wide default instance created by init. With no tracker registered for that backend, one
 * is built through the Matomo accessor if its library check passes, or the stub is used, and
 * either is wrapped so every event name gets the backend's prefix. init must run before
 * getTracker, since getDefault returns null until then.
 */
package de.rendavia.mticket.tracking;

import android.app.Activity;
import android.content.Context;

import androidx.collection.ArrayMap;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.matomo.MatomoAccessor;

import java.lang.ref.WeakReference;
import java.util.Map;

public class Tracking {

    public static final String TRACKER_EXTERNAL_CUSTOM = "external.custom";

    private final Map<String, ShopTracker> mTrackers = new ArrayMap<>();
    private final Context mContext;

    public static synchronized void init(Context context) {
        if(sDefault == null) {
            Context appContext = new WeakReference<>(context).get();
            sDefault = new Tracking(appContext);
        }
    }

    public static ShopTracker getTracker() {
        return Tracking.getDefault().getCurrentTracker();
    }

    public Tracking(Context context) {
        mContext = context;
    }

    /**
     * Registers the tracker as given, without the prefixing wrapper; null registers the stub, and
     * a later call for the same backend replaces the entry.
     */
    public synchronized void setTrackerForBackend(String backend, ShopTracker tracker) {
        if (backend == null) {
            throw new IllegalArgumentException("backend == null");
        }
        if (tracker == null) {
            tracker = StubShopTracker.INSTANCE;
        }
        mTrackers.put(backend, tracker);
    }

    /**
     * Looks up by the active backend's key on each call, so switching backends switches trackers;
     * a created tracker is stored, and later calls for that key reuse it.
     */
    private synchronized ShopTracker getCurrentTracker() {
        Backend backend = BackendManager.getActiveBackend();
        ShopTracker tracker = mTrackers.get(backend.getKey());
        if (tracker == null) {
            tracker = createShopTracker(backend);
            if (tracker == null) {
                tracker = StubShopTracker.INSTANCE;
            }
            tracker = new InternalTracker(tracker);
            mTrackers.put(backend.getKey(), tracker);
        }
        return tracker;
    }

    private ShopTracker createShopTracker(Backend backend) {
        return MatomoAccessor.getInstance().libraryCheck(mContext) ? MatomoAccessor.getInstance()
                .createForBackend(mContext, backend) : null;
    }

    /**
     * Prepends the backend's event prefix to each ident or error name and passes every other
     * argument through unchanged.
     */
    private static class InternalTracker extends ShopTracker {

        private ShopTracker mTracker;
        private String prefix;

        InternalTracker(ShopTracker tracker) {
            super(TRACKER_EXTERNAL_CUSTOM);
            mTracker = tracker;
            // The prefix is read once here; the wrapper is made for the backend active at that
            // moment, so it matches the key it is stored under.
            prefix = BackendManager.getActiveBackend().getTrackerEventPrefix();
        }

        @Override
        public void trackButtonEvent(String ident) {
            mTracker.trackButtonEvent(prefix + ident);
        }

        @Override
        public void trackButtonEvent(String ident, String info) {
            mTracker.trackButtonEvent(prefix + ident, info);
        }

        @Override
        public void trackListItemEvent(String ident, String info) {
            mTracker.trackListItemEvent(prefix + ident, info);
        }

        @Override
        public void trackPageEvent(Activity activity, String ident) {
            mTracker.trackPageEvent(activity, prefix + ident);
        }

        @Override
        public void trackErrorEvent(String error, String description) {
            mTracker.trackErrorEvent(prefix + error, description);
        }

        @Override
        public void trackCartEvent(String id, TrackingProduct product) {
            mTracker.trackCartEvent(prefix + id, product);
        }

        @Override
        public void trackSaleEvent(String id, TrackingCart cart) {
            mTracker.trackSaleEvent(prefix + id, cart);
        }
    }

    public static Tracking getDefault() {
        return sDefault;
    }

    private static Tracking sDefault;
}
