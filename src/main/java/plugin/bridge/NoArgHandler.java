/*
 * Message channel handler that ignores the message, calls BridgeApiImpl.query, and replies with
 * the result at index 0, or the wrapped error.
 */
package plugin.bridge;

import java.util.ArrayList;

import messaging.MessageChannel;

public final class NoArgHandler implements MessageChannel.MessageHandler {
    public final MessageCodec.BridgeApi handler;

    public NoArgHandler(MessageCodec.BridgeApi bridgeApi) {
        this.handler = bridgeApi;
    }

    @Override
    public final void onMessage(Object obj, MessageChannel.ReplyCallback replyCallback) {
        MessageCodec.BridgeApi bridgeApi = this.handler;
        ArrayList<Object> arrayList = new ArrayList<>();
        try {
            // Throwable is caught, so any failure in query becomes an error reply.
            arrayList.add(0, ((BridgeApiImpl) bridgeApi).query());
        } catch (Throwable th) {
            arrayList = MessageCodec.wrapError(th);
        }
        replyCallback.reply(arrayList);
    }
}
