/*
 * Holds a value with a hash and a version passed in at construction; verifyHash recomputes the
 * value's hash and throws IllegalStateException if it differs from the stored one, using 0 for a
 * null value.
 */
package datastore;

public final class DataHolder<T> extends VersionedData<T> {
   private final T value;
   private final int valueHash;

   public DataHolder(T value, int valueHash, int version) {
      super(version);
      this.value = value;
      this.valueHash = valueHash;
   }

   public final void verifyHash() {
      T value = this.value;
      if ((value != null ? value.hashCode() : 0) != this.valueHash) {
         throw new IllegalStateException("Data in DataStore was mutated but DataStore is only compatible with Immutable types.");
      }
   }

   public final T getValue() {
      return this.value;
   }
}
