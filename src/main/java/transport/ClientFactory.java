/*
 * Provider that builds a new v3.d_2 on each get() from a Context, an item repository and an event
 * config. The context and repository come from their injected providers, and the config comes from
 * EventConfigFactory, which constructs its config through a fresh builder every call.
 */
package transport;

import Cb.a_2;

import android.content.Context;

public final class ClientFactory implements r3.b_2 {
   private final r3.c_2 contextProvider;
   private final a_2<w3.d_2> itemRepositoryProvider;
   private final EventConfigFactory configFactory;

   public ClientFactory(r3.c_2 contextProvider, a_2 itemRepositoryProvider, EventConfigFactory configFactory, y3.c_2 clock) {
      this.contextProvider = contextProvider;
      this.itemRepositoryProvider = itemRepositoryProvider;
      this.configFactory = configFactory;
   }

   @Override
   public final Object get() {
      // The provider's result is cast to Context, so it must supply one or the cast throws.
      Context context = (Context) contextProvider.get();
      w3.d_2 itemRepository = itemRepositoryProvider.get();
      v3.e_2 config = (v3.e_2) configFactory.get();
      return new v3.d_2(context, itemRepository, config);
   }
}
