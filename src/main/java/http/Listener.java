/*
 * Marker interface that adds no members to QueryParameters.
 */
package http;

import values.QueryParameters;

public interface Listener extends QueryParameters
{
}
