/*
 * Hands out one ticket security provider per MobilePlus organisation ID, building each on first
 * request and caching it in an insertion-ordered map. Lookups first read the map without locking.
 * On a miss they take the lock, look again, and only then create a
 * MobilePlusTicketSecurityProvider from a Melridex for that ID and the configured environment,
 * plus the clock and the shared scope. Entries are only ever added in this class, so a provider
 * lives as long as the factory.
 */
package ticket.security.mobileplus;

import Db.o_2;
import Hb.e_2;

import ticket.element.Environment2;
import ticket.element.ImageFetcher;
import ticket.element.MobileAccount;
import ticket.element.ScreenLoader;

import android.content.Context;

import dc.J0_2;
import dc.d0_2;

import de.cydenor.etmo.api.Melridex;
import de.cydenor.etmo.api.MelridexEnvironment;
import de.cydenor.etmo.api.MelridexFactory;

import ic.p_2;

import java.util.LinkedHashMap;
import java.util.Map;

import timesync.ClockSource;

public final class MelridexProviderFactory implements ScreenLoader {
    private final ic.c_2 scope;
    private final Object lock;
    private final LinkedHashMap providers;
    private final Context context;
    private final ClockSource clockSource;
    private final Environment2 environment;

    public MelridexProviderFactory(ic.c_2 scope, Context context, ClockSource clockSource, Environment2 environment) {
        this.scope = scope;
        this.context = context;
        this.clockSource = clockSource;
        this.environment = environment;
        lock = new Object();
        providers = new LinkedHashMap();
    }

    @Override
    public final Object getProvider(MobileAccount providerKey, e_2<? super ImageFetcher> continuation) {
        // Any key that is not MobilePlus throws IllegalArgumentException with the key in its
        // message.
        if (!(providerKey instanceof MobileAccount.MobilePlus)) {
            throw new IllegalArgumentException(("invalid provider key: " + providerKey).toString());
        }

        Integer key = ((MobileAccount.MobilePlus) providerKey).getOrgId();
        ImageFetcher provider = (ImageFetcher) providers.get(key);

        if (provider == null) {
            // The second lookup under the lock keeps two callers that both missed above from each
            // building and storing a provider for the same ID.
            synchronized (lock) {
                key = ((MobileAccount.MobilePlus) providerKey).getOrgId();
                provider = (ImageFetcher) providers.get(key);

                if (provider == null) {
                    ic.c_2 scope = this.scope;
                    Context context = this.context;
                    MelridexFactory factory = MelridexFactory.INSTANCE;
                    key = ((MobileAccount.MobilePlus) providerKey).getOrgId();
                    Context context2 = this.context;
                    MelridexEnvironment melridexEnv;
                    // The mapping relies on Environment2's declaration order: ordinal 0 gives
                    // PROD, 1 gives TEST, and any further constant throws o_2, so reordering or
                    // adding constants changes the result.
                    int ord = environment.ordinal();
                    switch (ord) {
                        case 0:
                            melridexEnv = MelridexEnvironment.PROD;
                            break;
                        case 1:
                            melridexEnv = MelridexEnvironment.TEST;
                            break;
                        default:
                            throw new o_2();
                    }

                    Melridex melridex = factory.getMelridex(key, context2, melridexEnv);
                    ClockSource clock = clockSource;
                    final kc.c_2 dispatcher = d0_2.a();
                    J0_2 ctx = p_2.a;
                    provider = new MobilePlusTicketSecurityProvider(scope,  context, melridex, clock, dispatcher, ctx);
                    Map map = providers;
                    key = ((MobileAccount.MobilePlus) providerKey).getOrgId();
                    // Stored under the same org ID used for lookup, so later calls for that ID
                    // return this instance.
                    map.put(key, provider);
                }
            }
        }
        return provider;
    }
}
