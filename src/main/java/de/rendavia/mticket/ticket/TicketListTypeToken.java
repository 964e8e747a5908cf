/*
 * Gson type token that captures ArrayList<TicketWeekInfo> so the element type survives erasure.
 */
package de.rendavia.mticket.ticket;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.model.ticket.TicketWeekInfo;

import java.util.ArrayList;

class TicketListTypeToken extends TypeToken<ArrayList<TicketWeekInfo>> {
}
