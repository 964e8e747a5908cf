/*
 * Provider bound to one ModifierLocalKey: a() matches a key by reference identity against that
 * key's getKey(), and c() returns the bound value only for that same key. setNode replaces the
 * bound key in place, so later lookups answer for the new one.
 */
package modifierlocal;

import B0.E_2;

public final class ModifierLocalProvider extends g0.f_2 {
   private ModifierLocalKey<?> localKey;

   public ModifierLocalProvider(ModifierLocalKey<?> localKey) {
      super(0, 1);
      this.localKey = localKey;
   }

   @Override
   public final boolean a(AvailablePaymentListAdapter<?> key) {
      return key == this.localKey.getKey();
   }

   @Override
   public final Object c(ModifierLocalKeyImpl key) {
      if (key == this.localKey.getKey()) {
         return this.localKey.getValue();
      } else {
         // Any key other than the bound one reaches a failing check instead of a value.
         E_2.e("Check failed.");
         throw null;
      }
   }

   public final void setNode(ModifierLocalKey<?> localKey) {
      this.localKey = localKey;
   }
}
