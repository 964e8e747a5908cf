/*
 * Builds a log message chosen by classId, casting event to the type that case expects: 0 reports
 * whether a ChildProduct is non-null, 1 appends a product number string, and any other value
 * formats an Event using its action name.
 */
package ticketing.validator;

import ticketing.ChildProduct;

import kotlin.jvm.functions.Function0;
import tracking2.Event;

public final class ProductSnapshotEvent implements Function0<Object> {
   public final int classId;
   public final Object event;

   public ProductSnapshotEvent(int classId, Object event) {
      this.classId = classId;
      this.event = event;
   }

   @Override
   public final Object invoke() {
      switch (this.classId) {
         case 0:
            return "tempactivechild !=null ->" + ((ChildProduct) this.event != null);
         case 1:
            return "productnumber from ticketdetails=" + (String) this.event;
         default:
            // Any classId other than 0 or 1 needs event to be an Event, or this cast throws
            // ClassCastException.
            Event event = (Event) this.event;
            return "Received " + event.getAction().name() + ": " + event;
      }
   }
}
