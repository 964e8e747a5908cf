package app.product.ui;

/**
 * Defines items which can be marked as selected.
 */
public interface Selectable {

    /**
     * Checks if this is selected or not
     *
     * @return true if selected, false otherwise
     */
    boolean isSelected();
}
