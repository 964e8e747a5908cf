package dialog;

/**
 * Base of the confirmation dialogs: holds the string resource of the message
 * the dialog asks the user to confirm.
 */
public abstract class BaseDialog {

    /**
     * A string resource id, not the text itself.
     */
    protected final int message;

    protected BaseDialog(final int message) {
        this.message = message;
    }
}
