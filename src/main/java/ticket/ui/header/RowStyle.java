package ticket.ui.header;

/**
 * Layout settings every header row type provides.
 */
public interface RowStyle {
    int getRowWeight();
    x.E_2 getPadding();
}
