/*
 * Stores the given locations through the view model's location repository.
 */
package app.manifest.dialog

suspend fun BaseCartViewModel.addLocations(locations: ArrayList<Location>) {
    this.locationRepository.saveLocations(locations)
}
