/*
 * Message channel handler that ignores the message, calls BridgeApiImpl.close, and replies with a
 * success list, or the wrapError list if close throws.
 */
package plugin.bridge;

import java.util.ArrayList;

import messaging.MessageChannel;

public final class VoidHandler implements MessageChannel.MessageHandler {
    public final MessageCodec.BridgeApi handler;

    public VoidHandler(MessageCodec.BridgeApi bridgeApi) {
        this.handler = bridgeApi;
    }

    @Override
    public final void onMessage(Object obj, MessageChannel.ReplyCallback replyCallback) {
        MessageCodec.BridgeApi bridgeApi = this.handler;
        ArrayList<Object> arrayList = new ArrayList<>();
        try {
            ((BridgeApiImpl) bridgeApi).close();
            // close returns nothing, so success is reported as a list holding a single null.
            arrayList.add(0, null);
        } catch (Throwable th) {
            arrayList = MessageCodec.wrapError(th);
        }
        replyCallback.reply(arrayList);
    }
}
