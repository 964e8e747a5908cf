/*
 * Subclasses supply an IntentFilter and an onReceive handler, while this base owns one
 * ReceiverBroadcast created with this instance and registers or unregisters it on the context,
 * logging each step. The same receiver object goes to both calls, so unregister matches the
 * earlier register.
 */
package app.receiver;

import C2.ComponentConfig;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import v2.WorkLog;

public abstract class ReceiverBase<T> extends BaseReceiver<T> {

    private final ReceiverBroadcast receiver = new ReceiverBroadcast(this);

    public ReceiverBase(final Context context, final ComponentConfig config) {
        super(context, config);
    }

    public abstract IntentFilter getIntentFilter();

    public abstract void onReceive(final Intent intent);

    @Override
    public final void register() {
        WorkLog.getInstance().log(LogTag.tag(), getClass().getSimpleName() + ": registering receiver");
        getContext().registerReceiver(receiver, getIntentFilter());
    }

    @Override
    public final void unregister() {
        WorkLog.getInstance().log(LogTag.tag(), getClass().getSimpleName() + ": unregistering receiver");
        getContext().unregisterReceiver(receiver);
    }
}
