package de.rendavia.mticket.autocomplete;

import de.rendavia.mticket.request.BaseHttpResponse;

import java.util.List;

/**
 * Result of one autocomplete lookup: the suggestions found and the raw response they came from.
 *
 * @param <T> the type of the suggestions
 */
public interface AutoCompleteResult<T> {

    /**
     * @return the suggestions, or null if the response could not be used
     */
    List<T> getAutocompleteResult();

    BaseHttpResponse getResponse();
}
