/*
 * Base type for the display states a ticket moves through, each with an optional begin and end
 * time. TicketStateFactory picks the concrete subclass from the ticket metadata and the current
 * time. Callers then ask that state for status text, header compilation, header layout, CSS style
 * name and whether activation is allowed. Subclasses may return null from the header and style
 * methods.
 */
package de.rendavia.mticket.model.ticket.ticketstate;

import android.content.Context;

import de.rendavia.mticket.fragment.ticketlist.StatusObject;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketHeader;
import de.rendavia.mticket.model.ticket.TicketHeaderConfig;
import de.rendavia.mticket.model.ticket.TicketHeaderCompilation;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;

import java.util.Date;

public abstract class TicketState {

	private final Date begin;
	private final Date end;

	public TicketState(final Date begin, final Date end) {
		this.begin = begin;
		this.end = end;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// Produces text such as "TicketStateError {begin=<date>, end=null}", using Date.toString
		// for both fields.
		sb.append(this.getClass().getSimpleName()).append(" {begin=").append(this.begin).append(", end=").append(this.end).append("}");
		return sb.toString();
	}

	public Date getBegin() {
		return begin;
	}

	public Date getEnd() {
		return end;
	}

	/**
	 * Either field may be null; most subclasses pass a null end, so check these before calling
	 * getTime() on the getters' results.
	 */
	public boolean hasBegin() {
		return begin != null;
	}

	public boolean hasEnd() {
		return end != null;
	}

	public abstract StatusObject getStatusObject(final Context context);

	public abstract TicketHeaderCompilation getTicketHeaderCompilation(TicketHeader templateRes);

	public abstract TicketHeaderLayout getTicketHeaderLayout(TicketHeaderConfig templateRes);

	public abstract String getCSSStyleName();

	public abstract boolean isActivationPossible(BaseTicketMeta ticketMeta);
}
