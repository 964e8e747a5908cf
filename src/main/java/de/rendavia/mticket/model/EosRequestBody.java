package de.rendavia.mticket.model;

/**
 * Common base of the bodies the library sends to the backend.
 */
public class EosRequestBody {
}
