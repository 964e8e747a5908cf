/*
 * Provider holding no keys: a() answers false for every key and c() throws IllegalStateException,
 * so callers must check a() before c(); EMPTY is the shared instance.
 */
package modifierlocal;

public final class EmptyModifierLocal extends g0.f_2 {
   public static final EmptyModifierLocal EMPTY = new EmptyModifierLocal(0, 1);

   @Override
   public final boolean a(AvailablePaymentListAdapter<?> key) {
      return false;
   }

   @Override
   public final Object c(ModifierLocalKeyImpl key) {
      throw new IllegalStateException("");
   }

   public EmptyModifierLocal(int first, int second) {
      super(first, second);
   }
}
