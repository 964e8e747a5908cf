/*
 * Message channel handler that calls BridgeApiImpl.send with a String and a Map taken from the
 * message list and replies with the result at index 0, or the wrapError list if send throws.
 */
package plugin.bridge;

import java.util.ArrayList;
import java.util.Map;

import messaging.MessageChannel;

public final class TwoArgHandler implements MessageChannel.MessageHandler {
    public final MessageCodec.BridgeApi handler;

    public TwoArgHandler(MessageCodec.BridgeApi bridgeApi) {
        this.handler = bridgeApi;
    }

    @Override
    public final void onMessage(Object obj, MessageChannel.ReplyCallback replyCallback) {
        MessageCodec.BridgeApi bridgeApi = this.handler;
        ArrayList<Object> arrayList = new ArrayList<>();
        // Index 0 must hold a String and index 1 a Map; these casts are outside the try, so a bad
        // message throws instead of replying.
        ArrayList arrayList2 = (ArrayList) obj;
        String string = (String) arrayList2.get(0);
        Map params = (Map) arrayList2.get(1);
        try {
            arrayList.add(0, ((BridgeApiImpl) bridgeApi).send(string, params));
        } catch (Throwable th) {
            arrayList = MessageCodec.wrapError(th);
        }
        replyCallback.reply(arrayList);
    }
}
