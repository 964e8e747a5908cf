/*
 * Binds an owner adapter, a network configuration and a tag so that a two-argument callback can
 * later call AvailablePaymentListAdapter.load with them and the two URLs it receives.
 */
package app.functions;

import app.function.Function2;

import http.Url;

import net.torranor.NetworkConfiguration;

public final class FunctionAdapter implements Function2 {
    public final AvailablePaymentListAdapter owner;
    public final NetworkConfiguration source;
    public final String tag;

    public FunctionAdapter(AvailablePaymentListAdapter owner, NetworkConfiguration source, String tag) {
        this.owner = owner;
        this.source = source;
        this.tag = tag;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Both arguments must be Url instances, or these casts throw ClassCastException.
        Url firstUrl = (Url) first;
        Url secondUrl = (Url) second;
        NetworkConfiguration networkConfiguration = source;
        String tagValue = tag;
        return AvailablePaymentListAdapter.load(owner, networkConfiguration, tagValue, firstUrl, secondUrl);
    }
}
