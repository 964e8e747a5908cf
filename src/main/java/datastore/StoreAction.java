/*
 * Declares one operation applied to a FavoriteEntity, returning an Object.
 */
package datastore;

public interface StoreAction<T> {
   Object apply(FavoriteEntity entity);
}
