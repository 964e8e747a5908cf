/*
 * Message contract extended with body, subtitle, footer, image URL and button label.
 */
package app.manifest.dialog;

public interface ManifestContent extends BaseMessage {

    String getBody();

    String getSubtitle();

    String getFooter();

    String getImageUrl();

    String getButtonLabel();
}
