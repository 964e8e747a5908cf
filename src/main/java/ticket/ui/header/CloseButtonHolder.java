/*
 * Exposes one static T.a_2 that wraps CloseButtonContent.INSTANCE and is created once, when this
 * class initializes.
 */
package ticket.ui.header;

public final class CloseButtonHolder {
    static {
        closeButton = new T.a_2(663534306, CloseButtonContent.INSTANCE, false);
    }

    public static T.a_2 closeButton;
}
