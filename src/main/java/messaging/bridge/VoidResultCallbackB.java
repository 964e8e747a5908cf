/*
 * Completion callback for calls without a return value. It puts null under "result" when the call
 * succeeds, or an error map built by toErrorMap when it fails, and then sends the shared map.
 */
package messaging.bridge;

import java.util.HashMap;

import app.channel.MessageChannel;
import app.api.ApiException2;

final class VoidResultCallbackB implements MessageCodec.ResultCallback {
   final HashMap results;
   final MessageChannel.ReplyCallback reply;

   VoidResultCallbackB(HashMap results, MessageChannel.ReplyCallback reply) {
      this.results = results;
      this.reply = reply;
   }

   @Override
   public final void onSuccess(Object obj) {
      HashMap hashMap = this.results;
      // The success argument is not read, and the reply always holds a null result.
      hashMap.put("result", null);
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
