/*
 * Base class holding an integer version fixed at construction and readable afterwards.
 */
package datastore;

public abstract class VersionedData<T> {
   private final int version;

   public VersionedData(int version) {
      this.version = version;
   }

   public final int getVersion() {
      return this.version;
   }
}
