/*
 * Function that, when invoked, builds a message naming an unknown transaction type, e.g. txType 7
 * gives "Unknown TransactionType: 7".
 */
package payment.customer;

public final class UnknownTransactionMessage implements kotlin.jvm.functions.Function0 {
   public final int txType;

   public UnknownTransactionMessage(int txType) {
      this.txType = txType;
   }

   @Override
   public final Object invoke() {
      return "Unknown TransactionType: " + this.txType;
   }
}
