/*
 * Answers one channel message by passing the first two list elements, both cast to String, to the
 * service's pair and replying with the result at index 0.
 */
package app.pigeon;

import messaging.MessageChannel;

import java.util.ArrayList;

public final class PairHandler implements MessageChannel.MessageHandler {
    public final PigeonApi service;

    public PairHandler(PigeonApi api) {
        this.service = api;
    }

    @Override
    public final void onMessage(Object message, MessageChannel.ReplyCallback reply) {
        ArrayList response = new ArrayList();
        ArrayList args = (ArrayList) message;
        String first = (String) args.get(0);
        String second = (String) args.get(1);
        try {
            Object successResult = this.service.pair(first, second);
            response.add(0, successResult);
        } catch (Throwable exception) {
            // On any Throwable the whole reply list is replaced by the error list, so success and
            // error entries never mix.
            response = PigeonErrors.toErrorList(exception);
        }
        reply.reply(response);
    }
}
