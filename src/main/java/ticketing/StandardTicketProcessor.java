/*
 * BackendService subclass that adds nothing; the constructor relays the shop, EFA and
 * personalization backends plus tariff data unchanged to the parent.
 */
package ticketing;

import app.backend2.EfaBackend;
import app.backend2.PersonalizationBackend;
import app.backend2.ShopBackend;
import java.util.List;
import ticketing.config.TariffConfig;

public final class StandardTicketProcessor extends BackendService
{
   public StandardTicketProcessor(ShopBackend shopBackend, EfaBackend efaBackend, PersonalizationBackend personalizationBackend,
            TariffConfig tariffConfig, List tariffs)
   {
      super(shopBackend, efaBackend, personalizationBackend, tariffConfig, tariffs);
   }
}
