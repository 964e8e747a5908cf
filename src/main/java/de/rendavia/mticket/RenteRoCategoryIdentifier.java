package de.rendavia.mticket;

/**
 * Identifies a product category of the shop by its identifier and type.
 */
public interface RenteRoCategoryIdentifier {
    String getIdentifier();

    /**
     * Together with the identifier, the type tells categories apart.
     */
    String getType();
}
