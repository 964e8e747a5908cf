/*
 * Message channel handler that calls BridgeApiImpl.check with the message's first element and
 * replies with the result at index 0, or the wrapError list if check throws.
 */
package plugin.bridge;

import java.util.ArrayList;

import messaging.MessageChannel;

public final class OneArgHandler implements MessageChannel.MessageHandler {
    public final MessageCodec.BridgeApi handler;

    public OneArgHandler(MessageCodec.BridgeApi bridgeApi) {
        this.handler = bridgeApi;
    }

    @Override
    public final void onMessage(Object obj, MessageChannel.ReplyCallback replyCallback) {
        MessageCodec.BridgeApi bridgeApi = this.handler;
        ArrayList<Object> arrayList = new ArrayList<>();
        // The String argument is read outside the try, so a message of the wrong shape throws
        // rather than producing an error reply.
        String string = (String) ((ArrayList) obj).get(0);
        try {
            arrayList.add(0, ((BridgeApiImpl) bridgeApi).check(string));
        } catch (Throwable th) {
            arrayList = MessageCodec.wrapError(th);
        }
        replyCallback.reply(arrayList);
    }
}
