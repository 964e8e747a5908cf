package de.rendavia.mticket.view.viewtypes;

/**
 * A field that switches its block between a personalized and an anonymous ticket.
 */
public interface IViewTypePersonalizationSwitch {

    /**
     * True when the block is set up for a personalized ticket.
     */
    boolean isPersonalized();
}
