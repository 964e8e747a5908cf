/*
 * BackendService subclass that forwards its dependencies unchanged to the parent and alters one
 * thing: each personalization request it builds gets false for the refundable flag.
 */
package ticketing;

import app.backend2.EfaBackend;
import app.backend2.PersonalizationBackend;
import app.backend2.ShopBackend;
import continuations.Continuation2;
import java.util.List;
import ticketing.config.TariffConfig;

public final class NonRefundableTicketProcessor extends BackendService
{
   /**
    * Ignores the caller's refundable argument and always delegates with false, keeping the product
    * and continuation exactly as given.
    */
   @Override
   protected Object buildPersonalizationRequest(Product product, boolean refundable, Continuation2 continuation) {
      return super.buildPersonalizationRequest(product, false, continuation);
   }

   public NonRefundableTicketProcessor(ShopBackend shopBackend, EfaBackend efaBackend, PersonalizationBackend personalizationBackend,
            TariffConfig tariffConfig, List tariffs)
   {
      super(shopBackend, efaBackend, personalizationBackend, tariffConfig, tariffs);
   }
}
