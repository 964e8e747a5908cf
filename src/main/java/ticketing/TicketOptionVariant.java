/*
 * Marker subtype of Requirement that adds no members.
 */
package ticketing;

public  interface TicketOptionVariant extends Requirement
{
}
