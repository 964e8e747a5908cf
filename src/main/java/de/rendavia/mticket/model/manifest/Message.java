/*
 * Model of a displayable message with a time window, type, interval, title, content, actions and a
 * per-message history. Actions whose type equals "cancel" are handled apart from the rest:
 * getCancelAction returns the first of them, and getVisibleActions returns every other action in
 * its original order. from and to have setters but in this code are read only by toString.
 */
package de.rendavia.mticket.model.manifest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class Message {
    private List<MessageAction> actions;
    private String content;
    private Date from;
    private MessageHistory history;
    private String id;
    private String interval;
    private String title;
    private Date to;
    private String type;

    /**
     * Builds a new list on each call, so changing the result leaves the stored actions untouched.
     * Objects.equals keeps actions with a null type as visible. Example: [open, cancel, link]
     * gives [open, link].
     */
    public final List<MessageAction> getVisibleActions() {
        List<MessageAction> list = this.actions;
        if (list != null) {
            ArrayList arrayList = new ArrayList();
            for (MessageAction messageAction : list) {
                if (!Objects.equals(messageAction.getType(), "cancel")) {
                    arrayList.add(messageAction);
                }
            }
            return arrayList;
        }
        return Collections.emptyList();
    }

    /**
     * Returns the first action typed "cancel". It returns null when actions is null or no action
     * matches.
     */
    public final MessageAction getCancelAction() {
        List<MessageAction> list = this.actions;
        if (list != null) {
            for (MessageAction messageAction : list) {
                if (Objects.equals(messageAction.getType(), "cancel")) {
                    return messageAction;
                }
            }
        }
        return null;
    }

    /**
     * Unlike getVisibleActions, this returns the stored list itself when one is set, so changes to
     * the result change the message. A null list becomes an immutable empty list.
     */
    public final List<MessageAction> getActions() {
        List<MessageAction> list = this.actions;
        return list == null ? Collections.emptyList() : list;
    }

    public final String getContent() {
        return this.content;
    }

    public final MessageHistory getHistory() {
        return this.history;
    }

    public final String getId() {
        return this.id;
    }

    public final String getInterval() {
        return this.interval;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getType() {
        return this.type;
    }

    public final void setActions(List<MessageAction> actions) {
        this.actions = actions;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setFrom(Date from) {
        this.from = from;
    }

    public final void setHistory(MessageHistory history) {
        this.history = history;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setInterval(String interval) {
        this.interval = interval;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTo(Date to) {
        this.to = to;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String toString() {
        return "Message{id='" + this.id + "', from=" + this.from + ", to=" + this.to + ", type='" + this.type + "', interval='" + this.interval + "', title='" + this.title + "', content='" + this.content + "', actions=" + this.actions + ", history=" + this.history + "}";
    }
}
