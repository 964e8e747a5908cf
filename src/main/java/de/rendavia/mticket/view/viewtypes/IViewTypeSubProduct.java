package de.rendavia.mticket.view.viewtypes;

import de.rendavia.mticket.view.FieldHandler;

/**
 * A field that embeds the fields of a sub product, handled by their own FieldHandler.
 */
public interface IViewTypeSubProduct {

    /**
     * The handler that owns the sub product's fields.
     */
    FieldHandler getSubFieldHandler();
}
