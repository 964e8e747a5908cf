/*
 * Process-wide static settings: a shared "TicketManager" logger and a mutable language that starts
 * as "de" until setLanguage replaces it.
 */
package ticketing;

import app.logging.TaggedLogger;

public final class TicketManagerSettings
{
   private static String language = "de";
   private static final TaggedLogger logger = new TaggedLogger("TicketManager");

   public static TaggedLogger getLogger()
   {
      return logger;
   }

   public static String getLanguage()
   {
      return language;
   }

   public static void setLanguage(String newLanguage)
   {
      language = newLanguage;
   }
}
