/*
 * Reply callback that records a StatusResult under "result" when the call succeeds, or an
 * ApiException2 converted by toErrorMap under "error" when it fails. It then sends the shared map.
 */
package messaging.bridge;

import java.util.HashMap;

import app.channel.MessageChannel;
import app.api.ApiException2;

final class TokenResultCallback implements MessageCodec.ResultCallback {
   final HashMap results;
   final MessageChannel.ReplyCallback reply;

   TokenResultCallback(HashMap results, MessageChannel.ReplyCallback reply) {
      this.results = results;
      this.reply = reply;
   }

   @Override
   public final void onSuccess(Object obj) {
      // The success value is treated as a StatusResult. Any other type throws ClassCastException
      // and no reply follows.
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
