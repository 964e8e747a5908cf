/*
 * Stateless class exposed through one shared INSTANCE, typed over DataStoreContextElement.
 */
package datastore;

public final class DataStoreFactory implements Hb.h.b_2<DataStoreContextElement> {
   public static final DataStoreFactory INSTANCE = new DataStoreFactory();
}
