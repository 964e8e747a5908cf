/*
 * Answers one channel message by taking the first list element as the key and passing it to the
 * service's getValue. The reply is a list holding that result at index 0, or PigeonErrors' error
 * list if the call throws.
 */
package app.pigeon;

import messaging.MessageChannel;

import java.util.ArrayList;

public final class GetValueHandler implements MessageChannel.MessageHandler {
    public final PigeonApi service;

    public GetValueHandler(PigeonApi api) {
        this.service = api;
    }

    @Override
    public final void onMessage(Object message, MessageChannel.ReplyCallback reply) {
        ArrayList wrapped = new ArrayList();
        ArrayList input = (ArrayList) message;
        // The casts run outside the try, so a malformed message throws instead of producing an
        // error reply.
        String key = (String) input.get(0);
        try {
            Object result = this.service.getValue(key);
            wrapped.add(0, result);
        } catch (Throwable exception) {
            wrapped = PigeonErrors.toErrorList(exception);
        }
        reply.reply(wrapped);
    }
}
