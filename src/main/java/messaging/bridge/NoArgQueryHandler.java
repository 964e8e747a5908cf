/*
 * Answers a message that takes no argument by calling loadAll synchronously. The outcome goes
 * under "result", or under "error" if an Error or RuntimeException is thrown, and the map is then
 * sent.
 */
package messaging.bridge;

import java.util.HashMap;

import app.channel.MessageChannel;
import app.api.ChannelApi;

public final class NoArgQueryHandler implements MessageChannel.MessageHandler {
   public final ChannelApi api;

   public NoArgQueryHandler(ChannelApi mApi) {
      super();
      api = mApi;
   }

   @Override
   public final void handle(Object obj, MessageChannel.ReplyCallback replyCallback) {
      ChannelApi mApi = this.api;
      HashMap hashMap = new HashMap();
      try {
         hashMap.put("result", mApi.loadAll());
      } catch (Error | RuntimeException e) {
         hashMap.put("error", MessageCodec.toErrorMap(e));
      }

      // The send sits after the try, so success and failure share a single reply.
      replyCallback.send(hashMap);
   }
}
