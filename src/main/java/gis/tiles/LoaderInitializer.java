package gis.tiles;

import stopsearch.StopIndex;

public final class LoaderInitializer implements kotlin.jvm.functions.Function0 {
    public final ComponentGraph owner;
    public final AssetFileSource dependency;

    public LoaderInitializer(ComponentGraph componentGraph, AssetFileSource assetFileSource) {
        this.owner = componentGraph;
        this.dependency = assetFileSource;
    }

    @Override
    public final Object invoke() {
        // owner.getDataVersion() is called only when invoke runs, not when this initializer is built.
        return new StopIndex(this.dependency, this.owner.getDataVersion());
    }
}
