/*
 * Result callback that writes a status result under "result" on success, or a converted
 * ApiException2 map under "error" on failure. It then sends the map that its creator shared with
 * it.
 */
package messaging.bridge;

import java.util.HashMap;

import app.channel.MessageChannel;
import app.api.ApiException2;

final class SessionResultCallback implements MessageCodec.ResultCallback {
   final HashMap results;
   final MessageChannel.ReplyCallback reply;

   SessionResultCallback(HashMap results, MessageChannel.ReplyCallback reply) {
      this.results = results;
      this.reply = reply;
   }

   @Override
   public final void onSuccess(Object obj) {
      // Any success value that is not a StatusResult throws ClassCastException here, before a
      // reply goes out.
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
