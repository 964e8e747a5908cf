package de.rendavia.mticket;

import de.rendavia.mticket.model.manifest.MessageHistory;

/**
 * Callback used to save a message history.
 */
public interface MessageHistorySaveCallback {
    /**
     * Saves the given message history.
     *
     * @param messageHistory the message history to save.
     */
    public void saveMessageHistory(MessageHistory messageHistory);
}
