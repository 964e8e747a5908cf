/*
 * Holds one shared logger tagged "DVBTicketManager", exposed through a static getter.
 */
package ticketing;

import app.logging.TaggedLogger;

public final class DvbTicketLog
{
   private static final TaggedLogger logger = new TaggedLogger("DVBTicketManager");

   public static TaggedLogger getLogger()
   {
      return logger;
   }
}
