/*
 * Channel handler that reads an item request from the first element of the incoming list and
 * passes it to requestItem. A RecordResultCallback later fills the same reply map and sends it
 * once the call completes.
 */
package messaging.bridge;

import java.util.ArrayList;
import java.util.HashMap;

import app.channel.MessageChannel;
import app.api.ChannelApi;

public final class ItemRequestHandler implements MessageChannel.MessageHandler {
   public final ChannelApi api;

   public ItemRequestHandler(ChannelApi mApi) {
      super();
      api = mApi;
   }

   @Override
   public final void handle(Object obj, MessageChannel.ReplyCallback replyCallback) {
      ChannelApi mApi = this.api;
      HashMap hashMap = new HashMap();
      try {
         MessageCodec.ItemRequest messageArg = (MessageCodec.ItemRequest) ((ArrayList) obj).get(0);
         if (messageArg == null) {
            // A null argument is raised here so that it reaches the catch below and is reported
            // like any other failure.
            throw new NullPointerException("messageArg unexpectedly null.");
         }
         mApi.requestItem(messageArg, new RecordResultCallback(hashMap, replyCallback));
      } catch (Error | RuntimeException e) {
         hashMap.put("error", MessageCodec.toErrorMap(e));
         replyCallback.send(hashMap);
      }
   }
}
