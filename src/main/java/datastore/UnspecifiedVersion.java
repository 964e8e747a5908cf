/*
 * Supplies a shared UNSPECIFIED instance of VersionedData whose version is -1.
 */
package datastore;

public final class UnspecifiedVersion extends VersionedData<Object> {
   public static final UnspecifiedVersion UNSPECIFIED = new UnspecifiedVersion(-1);

   public UnspecifiedVersion(int version) {
      super(version);
   }
}
