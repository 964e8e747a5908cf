/*
 * Gson type token that keeps the element type of ArrayList<MessageAction> available at runtime for
 * deserialization.
 */
package de.rendavia.mticket.messages;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.model.manifest.MessageAction;

import java.util.ArrayList;

public final class MessageListType extends TypeToken<ArrayList<MessageAction>> {
    MessageListType() {
    }
}
