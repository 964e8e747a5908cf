/*
 * Contract for fetching by an identifier and a name in one call.
 */
package ticket.element;

public interface UrlFetcher {

    gc.r_2  fetch(String identifier, String name);
}
