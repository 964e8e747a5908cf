package gis.tiles

import kotlinx.serialization.Serializable

/**
 * Version meta data of a tiled data file
 */
@Serializable
data class DataVersion(
    /**
     * Format of the data file
     */
    val format: Int,

    /**
     * Name of the data file
     */
    val name: String,

    /**
     * Date when this version was generated
     */
    val date: Int,

    /**
     * Time when this version was generated
     */
    val time: Int,

    /**
     * Name of the map this version builds upon
     */
    val mapName: String,

    /**
     * Version of the map this version builds upon
     */
    val mapUnit: Int,

    /**
     * Checksum of the map this version builds upon
     */
    val checkSum: Int,

    /**
     * Number of stops in the data file
     */
    val stops: Int,

    /**
     * Number of links in the data file
     */
    val links: Int,

    /**
     * Number of beacons in the data file
     */
    val beacons: Int,
)
