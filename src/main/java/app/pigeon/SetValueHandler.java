/*
 * Answers one channel message by passing a string key and a Boolean flag to the service's
 * setValue. The reply is the result at index 0, or PigeonErrors' error list when the call throws.
 */
package app.pigeon;

import messaging.MessageChannel;

import java.util.ArrayList;

public final class SetValueHandler implements MessageChannel.MessageHandler {
    public final PigeonApi service;

    public SetValueHandler(PigeonApi api) {
        this.service = api;
    }

    @Override
    public final void onMessage(Object message, MessageChannel.ReplyCallback reply) {
        ArrayList<Object> response = new ArrayList<>();
        ArrayList args = (ArrayList) message;
        String key = (String) args.get(0);
        // A null flag is passed on as null. A non-Boolean value fails this cast outside the try
        // and propagates out of onMessage instead of becoming an error reply.
        Boolean value = (Boolean) args.get(1);
        try {
            Object result = this.service.setValue(key, value);
            response.add(0, result);
        } catch (Throwable exception) {
            response = PigeonErrors.toErrorList(exception);
        }
        reply.reply(response);
    }
}
