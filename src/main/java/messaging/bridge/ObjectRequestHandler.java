/*
 * Channel handler that reads an object argument from the first element of the incoming list and
 * submits it. VoidResultCallback replies asynchronously with a null result or an error map.
 */
package messaging.bridge;

import java.util.ArrayList;
import java.util.HashMap;

import app.channel.MessageChannel;
import app.api.ChannelApi;

public final class ObjectRequestHandler implements MessageChannel.MessageHandler {
   public final ChannelApi api;

   public ObjectRequestHandler(ChannelApi mApi) {
      super();
      api = mApi;
   }

   @Override
   public final void handle(Object obj, MessageChannel.ReplyCallback replyCallback) {
      ChannelApi mApi = this.api;
      HashMap hashMap = new HashMap();
      try {
         MessageCodec.ObjectArg messageArg = (MessageCodec.ObjectArg) ((ArrayList) obj).get(0);
         if (messageArg == null) {
            // A null first element is turned into an exception here so that the catch block
            // reports it.
            throw new NullPointerException("messageArg unexpectedly null.");
         }
         mApi.submit(messageArg, new VoidResultCallback(hashMap, replyCallback));
      } catch (Error | RuntimeException e) {
         // Errors thrown while unpacking or while calling submit are replied to here. The callback
         // then never sends a reply for this message.
         hashMap.put("error", MessageCodec.toErrorMap(e));
         replyCallback.send(hashMap);
      }
   }
}
