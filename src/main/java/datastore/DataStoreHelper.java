/*
 * Declares three parameterless operations, each returning an untyped Object result.
 */
package datastore;

public interface DataStoreHelper<T> {
   Object operationOne();

   Object operationTwo();

   Object operationThree();
}
