/*
 * Zero-argument function whose invoke builds a HolderWork from the stored holder and that holder's
 * outer value, then passes it with the global scope instance, the IO dispatcher and 2 to z_2.e,
 * returning that call's result.
 */
package app.coroutines2;

import coroutines.Dispatchers;
import coroutines.GlobalScopeHolder;

import app.function.Function0;
import io.ktor.utils.io.z_2;

public final class ScopedRunner implements Function0
{
   public final Holder holder;

   public ScopedRunner(Holder holder)
   {
       this.holder = holder;
   }

   @Override
   public Object invoke() {
      Holder holder = this.holder;

      return z_2.e(GlobalScopeHolder.INSTANCE, Dispatchers.getIO(), new HolderWork(holder.outer, holder, null), 2);
   }
}
