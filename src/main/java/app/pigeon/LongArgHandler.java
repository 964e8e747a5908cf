/*
 * Answers one channel message by reading a string and a number from the argument list and calling
 * the service's longArg with them. The reply is a one-element result list, or PigeonErrors' error
 * list when the call throws.
 */
package app.pigeon;

import messaging.MessageChannel;

import java.util.ArrayList;

public final class LongArgHandler implements MessageChannel.MessageHandler {
    public final PigeonApi service;

    public LongArgHandler(PigeonApi api) {
        this.service = api;
    }

    @Override
    public final void onMessage(Object message, MessageChannel.ReplyCallback reply) {
        ArrayList<Object> response = new ArrayList<>();
        ArrayList inputList = (ArrayList) message;
        String str = (String) inputList.get(0);
        Number input = (Number) inputList.get(1);
        try {
            Long numResult = null;
                // Any Number subtype is widened to Long, so an Integer 7 arrives as 7L; a null
                // stays null rather than becoming 0.
                if (input != null) {
                    numResult = input.longValue();
                }
            Object result = this.service.longArg(str, numResult);
            response.add(0, result);
        } catch (Throwable throwable) {
            response = PigeonErrors.toErrorList(throwable);
        }
        reply.reply(response);
    }
}
