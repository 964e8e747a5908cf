package ticket.ui.header;

/**
 * Layout settings every header row type provides.
 */
public interface RowStyle {
    int getRowWeight();
    androidx.compose.foundation.layout.PaddingValues getPadding();
}
