package provider

/**
 * A provider of the device's position (location update and location unknown events); the stop and
 * vehicle providers listen to the first one that a tracking configuration builds.
 */
abstract class BaseLocationProvider : Provider(0)
