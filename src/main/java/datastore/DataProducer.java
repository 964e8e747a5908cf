/*
 * Declares one operation, produce, taking a continuation bounded by T.
 */
package datastore;

public interface DataProducer<T> extends MessageCodec {
   Object produce(Hb.e_2<? super T> continuation);
}
