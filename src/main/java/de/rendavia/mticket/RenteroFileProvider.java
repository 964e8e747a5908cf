package de.rendavia.mticket;

/**
 * Has no members of its own; all behaviour comes from androidx.core.content.FileProvider.
 */
public class RenteroFileProvider extends androidx.core.content.FileProvider {
}
