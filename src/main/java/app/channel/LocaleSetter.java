/*
 * Runnable that applies a locale received over a Flutter method channel to the plugin's locale
 * manager and answers the channel call with success or an error.
 */
package app.channel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Locale;

public final class LocaleSetter implements Runnable {
	public final MethodCall call;
	public final ChannelPlugin plugin;
	public final MethodChannel.Result result;

	public LocaleSetter(MethodCall call, MethodChannel.Result result, ChannelPlugin plugin) {
		this.call = call;
		this.plugin = plugin;
		this.result = result;
	}

	@Override
	public final void run() {
		ChannelPlugin plugin = this.plugin;
		MethodChannel.Result result = this.result;
		HashMap emptyMap = Constants.emptyMap;
		String localeTag = (String) call.argument("locale");
		// Any exception from parsing the tag or setting the locale, including a null tag when the
		// "locale" argument is absent, is reported as a channel error rather than escaping run.
		try {
			plugin.localeManager.setLocale(Locale.forLanguageTag(localeTag));
			result.success(null);
		} catch (Exception e) {
			result.error("sqlite_error", "Error calling setLocale: " + e.getMessage(), null);
		}
	}
}
