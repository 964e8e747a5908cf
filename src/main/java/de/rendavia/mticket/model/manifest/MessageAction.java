/*
 * Titled link action of a message. In this code its type is set only by markAsCancel, which tags
 * it "cancel" so that Message returns it from getCancelAction instead of listing it among the
 * visible actions.
 */
package de.rendavia.mticket.model.manifest;

import app.identity.BuilderAppender;

public final class MessageAction {
    private String link;
    private String title;
    private String type;

    public final String getLink() {
        return this.link;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void markAsCancel() {
        this.type = "cancel";
    }

    public final String toString() {
        return BuilderAppender.appendField(new StringBuilder("MessageAction{type='").append(this.type).append("', title='").append(this.title).append("', link='"), this.link, "'}");
    }
}
