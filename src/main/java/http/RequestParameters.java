/*
 * Request source backed by a parameter map through BaseRequestParameters; its string form is
 * "Parameters " followed by the source.
 */
package http;

import values.BaseRequestParameters;

import java.util.Map;

public final class RequestParameters extends BaseRequestParameters implements RequestConfig
{
    /**
     * Both the map and the append flag are handed to the base class unchanged.
     */
    public RequestParameters(Map parameters, boolean append)
    {
        super(parameters, append);
    }

    @Override
    public final String toString()
    {
        return "Parameters " + this.getSource();
    }
}
