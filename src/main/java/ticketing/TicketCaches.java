package ticketing;

import config.JsonSetup;
import json.Json;
import json.Lazies;

/**
 * Two shared Json instances, each created through Lazies.
 */
public final class TicketCaches
{
   private static final Json primary = Lazies.create(new JsonSetup());
   /**
    * Set up with builder action 0, unlike the primary, which uses JsonSetup.
    */
   private static final Json secondary = Lazies.create(new JsonBuilderAction(0));

   public static Json getPrimary()
   {
      return primary;
   }

   public static Json getSecondary()
   {
      return secondary;
   }
}
