package gis.tiles;

import app.beacon.BeaconRepository;

public final class SessionInitializer implements kotlin.jvm.functions.Function0 {
    public final ComponentGraph owner;
    public final AssetFileSource dependency;

    public SessionInitializer(ComponentGraph componentGraph, AssetFileSource assetFileSource) {
        this.owner = componentGraph;
        this.dependency = assetFileSource;
    }

    @Override
    public final Object invoke() {
        // owner.getDataVersion() is called only when invoke runs, not when this initializer is built.
        return new BeaconRepository(this.dependency, this.owner.getDataVersion());
    }
}
