/*
 * Message channel handler that unpacks four positional arguments, calls BridgeApiImpl.open with
 * them, and replies with a list holding the result at index 0, or the wrapError list if open
 * throws.
 */
package plugin.bridge;

import java.util.ArrayList;

import messaging.MessageChannel;

public final class FourArgHandler implements MessageChannel.MessageHandler {
    public final MessageCodec.BridgeApi handler;

    public FourArgHandler(MessageCodec.BridgeApi bridgeApi) {
        this.handler = bridgeApi;
    }

    @Override
    public final void onMessage(Object obj, MessageChannel.ReplyCallback replyCallback) {
        MessageCodec.BridgeApi bridgeApi = this.handler;
        ArrayList<Object> arrayList = new ArrayList<>();
        // The message must be a list with a String, Boolean, RequestOptions and RequestMessage at
        // indexes 0 to 3; these casts run outside the try, so a malformed message throws instead
        // of replying.
        ArrayList arrayList2 = (ArrayList) obj;
        String scheme = (String) arrayList2.get(0);
        Boolean bool = (Boolean) arrayList2.get(1);
        MessageCodec.RequestOptions options = (MessageCodec.RequestOptions) arrayList2.get(2);
        MessageCodec.RequestMessage request = (MessageCodec.RequestMessage) arrayList2.get(3);
        try {
            arrayList.add(0, ((BridgeApiImpl) bridgeApi).open(scheme, bool, options, request));
        } catch (Throwable th) {
            arrayList = MessageCodec.wrapError(th);
        }
        replyCallback.reply(arrayList);
    }
}
