/*
 * Fetcher subtype adding no methods, so it differs only by type.
 */
package ticket.element;

public interface ImageFetcher extends Fetcher {
}
