/*
 * Reply handler for a Flutter message channel that reports to ErrorReporter: a list reply is read
 * as identifier, hash and optional message, and any other reply becomes a channel-error report.
 */
package app.ticket

import app.webview.ErrorReporter
import app.webview.WebViewMessage
import io.flutter.plugin.common.BasicMessageChannel

object WebStorageNewInstanceHandler : BasicMessageChannel.Reply<Any?> {
  override fun reply(list: Any?) {
    // A list with zero or one element produces no report.
    if (list is List<*>) {
      if (list.size > 1) {
        val uniqueWebViewIdentifier = list.get(0) as String
        val hash = list.get(1) as String
        val namedFort = list.get(2) as String?
        val webViewMessage = WebViewMessage(uniqueWebViewIdentifier, hash, namedFort)
        Result.failure<Unit>(webViewMessage)
        ErrorReporter.report(uniqueWebViewIdentifier, hash, namedFort ?: "")
      }
    } else {
      ErrorReporter.report(
        "channel-error",
        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebStorage.pigeon_newInstance'.",
        "",
      )
    }
  }
}
