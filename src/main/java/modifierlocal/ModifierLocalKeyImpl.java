/*
 * Key type whose constructor passes its function argument to the superclass.
 */
package modifierlocal;

public final class ModifierLocalKeyImpl<T> extends AvailablePaymentListAdapter<T> {
   public ModifierLocalKeyImpl(Rb.a_2 type) {
      super(type);
   }
}
