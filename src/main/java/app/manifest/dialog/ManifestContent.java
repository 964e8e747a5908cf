package app.manifest.dialog;

/**
 * Message with extra display texts on top of BaseMessage.
 */
public interface ManifestContent extends BaseMessage {

    String getHeader();

    String getSubtitle();

    String getFooter();

    String getDescription();

    String getNote();
}
