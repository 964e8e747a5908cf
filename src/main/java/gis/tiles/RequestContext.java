/*
 * Three shared dependencies; ComponentGraph supplies each one from a lazily created instance.
 */
package gis.tiles;

import app.beacon.BeaconRepository;

import stopsearch.StopIndex;

public interface RequestContext {
    StopIndex getStopIndex();

    DataVersion getDataVersion();

    BeaconRepository getBeaconRepository();
}
