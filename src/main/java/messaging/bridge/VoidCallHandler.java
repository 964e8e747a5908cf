/*
 * Synchronous handler that reads an item argument from the first element of the incoming list and
 * calls updateItem. It then replies once, with either a null result or an error map.
 */
package messaging.bridge;

import java.util.ArrayList;
import java.util.HashMap;

import app.channel.MessageChannel;
import app.api.ChannelApi;

public final class VoidCallHandler implements MessageChannel.MessageHandler {
   public final ChannelApi api;

   public VoidCallHandler(ChannelApi mApi) {
      super();
      api = mApi;
   }

   @Override
   public final void handle(Object obj, MessageChannel.ReplyCallback replyCallback) {
      ChannelApi mApi = this.api;
      HashMap hashMap = new HashMap();
      try {
         MessageCodec.ItemArg messageArg = (MessageCodec.ItemArg) ((ArrayList) obj).get(0);
         if (messageArg == null) {
            // Raising on null sends a missing argument through the catch block's error reply.
            throw new NullPointerException("messageArg unexpectedly null.");
         }
         mApi.updateItem(messageArg);
         // The "result" key is stored with a null value, so a successful reply still carries a
         // result entry even though updateItem returns nothing.
         hashMap.put("result", null);
      } catch (Error | RuntimeException e) {
         hashMap.put("error", MessageCodec.toErrorMap(e));
      }

      replyCallback.send(hashMap);
   }
}
