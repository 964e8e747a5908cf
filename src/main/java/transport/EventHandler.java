/*
 * Declares sending an event for a context with a completion callback.
 */
package transport;

import n3.j_2;

import p3.h;
import p3.n_2;

public interface EventHandler {
   void send(n_2 context, h event, j_2 callback);
}
