/*
 * Finishes an asynchronous request by putting either the item result under "result" or a converted
 * error map under "error" into the map the handler created. It then sends that map as the channel
 * reply.
 */
package messaging.bridge;

import java.util.HashMap;

import app.channel.MessageChannel;
import app.api.ApiException2;

final class ItemResultCallback implements MessageCodec.ResultCallback {
   final HashMap results;
   final MessageChannel.ReplyCallback reply;

   ItemResultCallback(HashMap results, MessageChannel.ReplyCallback reply) {
      this.results = results;
      this.reply = reply;
   }

   @Override
   public final void onSuccess(Object obj) {
      // The value must be an ItemResult. Any other type throws ClassCastException, and no reply is
      // sent.
      MessageCodec.ItemResult itemResult = (MessageCodec.ItemResult) obj;
      HashMap hashMap = this.results;
      hashMap.put("result", itemResult);
      this.reply.send(hashMap);
   }

   @Override
   public final void onError(ApiException2 exception) {
      HashMap errorMap = MessageCodec.toErrorMap(exception);
      HashMap hashMap = this.results;
      hashMap.put("error", errorMap);
      this.reply.send(hashMap);
   }
}
