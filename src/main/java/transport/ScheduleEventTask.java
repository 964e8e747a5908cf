/*
 * Scheduler task capturing a dispatcher, a context and an event; when the scheduler calls b(), it
 * runs EventDispatcher.persistAndNotify with them and returns null.
 */
package transport;

import p3.h;
import p3.n_2;

public final class ScheduleEventTask implements x3.b_2.a_2 {
   public final EventDispatcher dispatcher;
   public final n_2 context;
   public final h event;

   public ScheduleEventTask(EventDispatcher dispatcher, n_2 context, h event) {
      this.dispatcher = dispatcher;
      this.context = context;
      this.event = event;
   }

   @Override
   public final Object b() {
      EventDispatcher.persistAndNotify(this.dispatcher, this.context, this.event);
      return null;
   }
}
