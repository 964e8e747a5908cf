/*
 * Holds shared Filter and Settings values that are built only on first access through Kotlin Lazy
 * holders. Static initializers create each holder from a supplier object and an integer kind, but
 * nothing is computed until the matching getter runs. Each getter reads its holder and casts the
 * result, so a supplier that yields a different type fails with ClassCastException on the first
 * read. The nested TestFixtures class keeps its own holders, and they are set up only when that
 * class is first used.
 */
package app.delegate;

import kotlin.Lazy;
import kotlin.LazyKt;

import geometry.Filter;
import geometry.Settings;

import suppliers.SwitchSupplier;

import app.messages.StatusMessageSupplier;

import app.ticket.DeferredValue;
import app.ticket.SupervisorMessage;
import app.ticket.TicketMessage;
import app.ticket.TrackingMessage;
import app.ticket.TrackingStopMessage;
import app.ticket.WindowMessage;

public final class ServiceLocator {
    private static final Lazy primaryClient;
    private static final Lazy secondaryClient;
    private static final Lazy settings;
    private static final Lazy tertiaryClient;
    private static final Lazy defaultClient;
    private static final Lazy altClient;
    private static final Lazy backupClient;
    private static final Lazy authClient;
    private static final Lazy remoteClient;

    public static final class TestFixtures {
        private static final Lazy sampleFixture;
        private static final Lazy polygonFixture;
        private static final Lazy messageFixture;
        private static final Lazy extraFixture;

        static {
            // Three fixture suppliers get kind 2, and MessageSupplier gets kind 0.
            int i = 2;
            int i2 = 0;
            sampleFixture = LazyKt.lazy(new TrackingStopMessage(i));
            // MessageSupplier kind 0 parses the inline polygon, so getPolygonFixture returns that
            // Filter; parsing happens on the first call, not when the class loads.
            polygonFixture = LazyKt.lazy(new app.delegate.MessageSupplier(i2));
            messageFixture = LazyKt.lazy(new StatusMessageSupplier(i));
            extraFixture = LazyKt.lazy(new WindowMessage(i));
        }

        public static Filter getExtraFixture() {
            // LazyKt.lazy without a mode argument is synchronized, so the supplier runs once even
            // with concurrent callers, and later reads return the cached value.
            return (Filter) extraFixture.getValue();
        }

        public static Filter getMessageFixture() {
            return (Filter) messageFixture.getValue();
        }

        public static Filter getPolygonFixture() {
            return (Filter) polygonFixture.getValue();
        }

        public static Filter getSampleFixture() {
            return (Filter) sampleFixture.getValue();
        }
    }

    static {
        // Suppliers from this package receive 0, and the imported ones receive 1.
        int i = 0;
        primaryClient = LazyKt.lazy(new DetailSupplier(i));
        secondaryClient = LazyKt.lazy(new GeometryProvider(i));
        settings = LazyKt.lazy(new FixtureSupplier(i));
        tertiaryClient = LazyKt.lazy(new SwitchSupplier(1));
        defaultClient = LazyKt.lazy(new TrackingMessage(1));
        altClient = LazyKt.lazy(new SupervisorMessage(1));
        backupClient = LazyKt.lazy(new TicketMessage(1));
        authClient = LazyKt.lazy(new PolygonProvider(i));
        remoteClient = LazyKt.lazy(new DeferredValue(1));
    }

    public static Filter getAltClient() {
        return (Filter) altClient.getValue();
    }

    public static Filter getAuthClient() {
        return (Filter) authClient.getValue();
    }

    public static Filter getBackupClient() {
        return (Filter) backupClient.getValue();
    }

    public static Filter getDefaultClient() {
        return (Filter) defaultClient.getValue();
    }

    public static Filter getPrimaryClient() {
        return (Filter) primaryClient.getValue();
    }

    /**
     * Unlike the other getters, this one casts to Settings, so the DeferredValue supplier must
     * produce a Settings.
     */
    public static Settings getRemoteClient() {
        return (Settings) remoteClient.getValue();
    }

    public static Filter getSecondaryClient() {
        return (Filter) secondaryClient.getValue();
    }

    public static Filter getSettings() {
        return (Filter) settings.getValue();
    }

    public static Filter getTertiaryClient() {
        return (Filter) tertiaryClient.getValue();
    }
}
