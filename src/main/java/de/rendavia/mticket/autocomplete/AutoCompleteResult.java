package de.rendavia.mticket.autocomplete;

import java.util.List;

/**
 * Result of one autocomplete lookup: the suggestions found and the raw response they came from.
 * Implementations narrow the response to their request's response type.
 *
 * @param <T> the type of the suggestions
 */
public interface AutoCompleteResult<T> {

    /**
     * @return the suggestions, or null if the response could not be used
     */
    List<T> getAutocompleteResult();

    /**
     * @return the response the suggestions were read from
     */
    Object getResponse();
}
