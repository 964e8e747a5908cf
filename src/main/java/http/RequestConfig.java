/*
 * RequestSource subtype exposing a shared Empty singleton as its DEFAULT constant.
 */
package http;

import values.RequestSource;

public interface RequestConfig extends RequestSource
{
    RequestConfig.Empty DEFAULT = Empty.INSTANCE;

    final class Empty
    {
        static final RequestConfig.Empty INSTANCE = new RequestConfig.Empty();
    }
}
