/*
 * Contract for message storage: a flow of all messages, inserting history, clearing, and replacing
 * messages from server DTOs. Methods taking a Continuation are Kotlin suspend functions.
 */
package de.rendavia.mticket.messages;

import kotlin.Unit;

import de.rendavia.mticket.model.manifest.MessageHistory;

public interface MessageRepository {
    MappedMessageFlow getAll();

    Object insert(MessageHistory messageHistory, kotlin.coroutines.Continuation<? super Unit> continuation);

    Object deleteAll(kotlin.coroutines.Continuation<? super Unit> continuation);

    Object replaceAndUpsertDto(java.util.List<de.rendavia.mobileservice.messages.dto.MessageDto> messages, kotlin.coroutines.Continuation<? super Unit> continuation);
}
