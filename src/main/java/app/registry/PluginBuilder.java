/*
 * Collects plugin registrations in call order. Each register call picks a response filter for the
 * client config, runs the initializer on the handle, and then records the handle, config and
 * filter together. The set of known names is built once per instance by merging two name sources.
 */
package app.registry;

import app.signet.CollectionUtils;
import app.signet.SetUtils;

import callbacks.PluginInitializer;

import http.ClientConfig;
import http.ResponseFilter;

import plugins.PluginOwner;
import plugins.PluginRegistrar;

import handlers.PluginHandle;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class PluginBuilder implements PluginRegistrar {
    /**
     * Joins the names from both sources; as a LinkedHashSet it keeps first-seen order and drops
     * duplicates.
     */
    private final LinkedHashSet knownNames = CollectionUtils.toLinkedSet(SetUtils.plus(BaseNames.getNames(), (Iterable) CartSummary.getNames()));
    private final ArrayList registrations = new ArrayList();

    @Override
    public final void register(ClientConfig clientConfig, PluginHandle pluginHandle, PluginInitializer pluginInitializer) {
        ResponseFilter filter;
        // Configs that match the default headers share the single PaymentEvent instance; any other
        // config gets its own adapter that wraps it.
        if (clientConfig.matches(ClientConfig.DefaultHeaders.getDefault())) {
            filter = PaymentEvent.INSTANCE;
        } else {
            filter = new AvailablePaymentListAdapter(clientConfig);
        }
        // The initializer runs before the registration is stored, so if it throws, nothing is
        // recorded for this handle.
        pluginInitializer.invoke(pluginHandle);
        this.registrations.add(new Registration(pluginHandle, clientConfig, filter));
    }

    public final LinkedHashSet getKnownNames() {
        return this.knownNames;
    }

    /**
     * Returns the list itself, so callers see later registrations and can change the list.
     */
    public final ArrayList getRegistrations() {
        return this.registrations;
    }

    /**
     * Immutable triple of handle, config and filter; getOwner returns the handle typed as a
     * PluginOwner.
     */
    public static final class Registration {
        private final PluginHandle handler;
        private final ClientConfig context;
        private final ResponseFilter sink;

        public Registration(PluginHandle pluginHandle, ClientConfig clientConfig, ResponseFilter filter) {
            this.handler = pluginHandle;
            this.context = clientConfig;
            this.sink = filter;
        }

        public final ResponseFilter getSink() {
            return this.sink;
        }

        public final ClientConfig getContext() {
            return this.context;
        }

        public final PluginOwner getOwner() {
            return this.handler;
        }
    }
}
