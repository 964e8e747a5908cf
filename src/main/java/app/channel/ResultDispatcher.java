/*
 * Runnable that wraps a Flutter method call and its result in an ObjectMethodCall and passes it to
 * the plugin's dispatchObject on whichever thread runs this task.
 */
package app.channel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

import app.sqlite.ObjectMethodCall;

public final class ResultDispatcher implements Runnable {
	public final MethodCall call;
	public final MethodChannel.Result result;
	public final ChannelPlugin plugin;

	public ResultDispatcher(MethodCall call, MethodChannel.Result result, ChannelPlugin plugin) {
		this.call = call;
		this.result = result;
		this.plugin = plugin;
	}

	@Override
	public final void run() {
		HashMap emptyMap = Constants.emptyMap;
		MethodChannel.Result result = this.result;
		MethodCall call = this.call;
		// The wrapper carries the result, so the plugin replies to Flutter through it.
		ObjectMethodCall objectCall = new ObjectMethodCall(call, result);
		this.plugin.dispatchObject(objectCall);
	}
}
