/*
 * Holds one shared logger tagged "VRRTicketManager", exposed through a static getter.
 */
package ticketing;

import app.logging.TaggedLogger;

public final class VrrTicketLog
{
   private static final TaggedLogger logger = new TaggedLogger("VRRTicketManager");

   public static TaggedLogger getLogger()
   {
      return logger;
   }
}
