/*
 * Completion callback for requestItem. On success it stores the record result under "result", and
 * on failure it stores the converted exception under "error". In both cases it sends the handler's
 * map as the reply.
 */
package messaging.bridge;

import java.util.HashMap;

import app.channel.MessageChannel;
import app.api.ApiException2;

final class RecordResultCallback implements MessageCodec.ResultCallback {
   final HashMap results;
   final MessageChannel.ReplyCallback reply;

   RecordResultCallback(HashMap results, MessageChannel.ReplyCallback reply) {
      this.results = results;
      this.reply = reply;
   }

   @Override
   public final void onSuccess(Object obj) {
      // Casting to RecordResult throws ClassCastException for any other value type, which leaves
      // the request unanswered.
      MessageCodec.RecordResult recordResult = (MessageCodec.RecordResult) obj;
      HashMap hashMap = this.results;
      hashMap.put("result", recordResult);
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
