/*
 * Delivers an asynchronous status answer. A StatusResult is placed under "result", or an error map
 * under "error", in the map supplied at construction, and that map is sent as the reply.
 */
package messaging.bridge;

import java.util.HashMap;

import app.channel.MessageChannel;
import app.api.ApiException2;

final class StatusResultCallback implements MessageCodec.ResultCallback {
   final HashMap results;
   final MessageChannel.ReplyCallback reply;

   StatusResultCallback(HashMap results, MessageChannel.ReplyCallback reply) {
      this.results = results;
      this.reply = reply;
   }

   @Override
   public final void onSuccess(Object obj) {
      // A value of another type fails this cast with ClassCastException, and nothing is sent.
      MessageCodec.StatusResult statusResult = (MessageCodec.StatusResult) obj;
      HashMap hashMap = this.results;
      hashMap.put("result", statusResult);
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
