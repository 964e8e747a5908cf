/*
 * Single-method interface for anything that can supply RequestHeaders.
 */
package http;

public interface Provider
{
    RequestHeaders get();
}
