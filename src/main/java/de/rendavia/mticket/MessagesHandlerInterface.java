package de.rendavia.mticket;

/**
 * Implemented by the screen that owns the displayed messages; MessagesHandler notifies it about
 * the clicks on the message dialogs.
 */
public interface MessagesHandlerInterface {
    void notifyMessageInlineDialogCancelClick();

    void notifyMessageFullscreenDialogCancelClick();

    /**
     * Receives the link from the message; the screen decides how to open it.
     */
    void notifyMessageOpenWebLinkClicked(String urlLink);

    void notifyMessageOpenStoreLinkClicked(String storeLink);
}
