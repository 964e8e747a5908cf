/*
 * Receives the Integer status of a favorite save attempt.
 */
package de.rendavia.mticket.buyticket.product;

public interface FavoriteSavedCallback {
    void onFavoriteSaved(Integer status);
}
