package gis.tiles;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlinx.serialization.json.Json;

import app.files.FileContentSource;

import app.beacon.BeaconRepository;

import stopsearch.StopIndex;

/**
 * Holds four wrapped initializers; each getter casts the wrapper's value to its declared type.
 */
public final class ComponentGraph implements RequestContext {
    private final Lazy sessionLazy;
    private final Lazy folderLazy;
    private final Lazy loaderLazy;
    private final Lazy optionsLazy;

    /**
     * The link areas of pageSource are read by nothing; the data files of the vehicle parsers
     * (getOptions) are assets of context.
     */
    public ComponentGraph(AssetFileSource sessionSource, AssetFileSource folderSource, AssetFileSource loaderSource, AssetFileSource pageSource, Context context) {
        // sessionLazy is assigned first because the initializers given this call getDataVersion() when
        // they run.
        this.sessionLazy = LazyKt.lazy(() -> Json.Default.decodeFromString(DataVersion.Companion.serializer(), sessionSource.readText()));
        this.folderLazy = LazyKt.lazy(new SessionInitializer(this, folderSource));
        this.loaderLazy = LazyKt.lazy(new LoaderInitializer(this, loaderSource));
        this.optionsLazy = LazyKt.lazy(() -> (FileContentSource) name -> new AssetFileSource(context, name).readText());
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
}
