/*
 * Channel handler that takes a request message from the first element of the incoming list and
 * forwards it to request. An ItemResultCallback that shares the reply map delivers the answer
 * asynchronously.
 */
package messaging.bridge;

import java.util.ArrayList;
import java.util.HashMap;

import app.channel.MessageChannel;
import app.api.ChannelApi;

public final class MessageRelayHandler implements MessageChannel.MessageHandler {
   public final ChannelApi api;

   public MessageRelayHandler(ChannelApi mApi) {
      super();
      api = mApi;
   }

   @Override
   public final void handle(Object obj, MessageChannel.ReplyCallback replyCallback) {
      ChannelApi mApi = this.api;
      HashMap hashMap = new HashMap();
      try {
         MessageCodec.RequestMessage messageArg = (MessageCodec.RequestMessage) ((ArrayList) obj).get(0);
         if (messageArg == null) {
            // Turning a missing argument into an exception routes it through the same error reply
            // as any other failure.
            throw new NullPointerException("messageArg unexpectedly null.");
         }
         mApi.request(messageArg, new ItemResultCallback(hashMap, replyCallback));
      } catch (Error | RuntimeException e) {
         hashMap.put("error", MessageCodec.toErrorMap(e));
         replyCallback.send(hashMap);
      }
   }
}
