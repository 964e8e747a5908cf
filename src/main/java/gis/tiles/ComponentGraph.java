package gis.tiles;

import kotlin.Lazy;
import kotlin.LazyKt;

import ticketing.FetchInvoiceContinuation;

import app.messages.ErrorMessageSupplier;
import app.messages.ResultMessageSupplier2;

import app.files.FileContentSource;

import app.beacon.BeaconRepository;

import de.rendavia.mticket.peer.ticket.TicketProductsMapper;

import region.RegionIndex;

import stopsearch.StopIndex;

/**
 * Holds five wrapped initializers; each getter casts the wrapper's value to its declared type.
 */
public final class ComponentGraph implements RequestContext {
    private final Lazy sessionLazy;
    private final Lazy folderLazy;
    private final Lazy loaderLazy;
    private final Lazy pageLazy;
    private final Lazy optionsLazy;

    public ComponentGraph(AssetFileSource sessionSource, AssetFileSource folderSource, AssetFileSource loaderSource, AssetFileSource pageSource, TicketProductsMapper ticketProductsMapper) {
        // sessionLazy is assigned first because the initializers given this call getDataVersion() when
        // they run.
        this.sessionLazy = LazyKt.lazy(new ResultMessageSupplier2(2, sessionSource));
        this.folderLazy = LazyKt.lazy(new SessionInitializer(this, folderSource));
        this.loaderLazy = LazyKt.lazy(new LoaderInitializer(this, loaderSource));
        // Like the folder and loader initializers, this one receives the graph itself.
        this.pageLazy = LazyKt.lazy(new FetchInvoiceContinuation(1, this, pageSource));
        this.optionsLazy = LazyKt.lazy(new ErrorMessageSupplier(4, ticketProductsMapper));
    }

    @Override
    public final StopIndex getStopIndex() {
        // A value of any other type fails here with ClassCastException.
        return (StopIndex) this.loaderLazy.getValue();
    }

    @Override
    public final DataVersion getDataVersion() {
        return (DataVersion) this.sessionLazy.getValue();
    }

    @Override
    public final BeaconRepository getBeaconRepository() {
        return (BeaconRepository) this.folderLazy.getValue();
    }

    public final FileContentSource getOptions() {
        return (FileContentSource) this.optionsLazy.getValue();
    }

    public final RegionIndex getPages() {
        return (RegionIndex) this.pageLazy.getValue();
    }
}
