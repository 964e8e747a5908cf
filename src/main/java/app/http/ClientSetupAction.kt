/*
 * Acts as a one-argument function chosen by kind: kind 0 passes a PluginBuilder and the current
 * clock to PluginInstaller.asList and returns Unit, and any other kind turns a pair into text.
 */
package app.http

import app.device.ClockHolder
import serialization.PluginInstaller
import validation.PluginBuilder

public class ClientSetupAction(public val kind: Int) : (Any?) -> Any? {

    public override fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                val builder = input as PluginBuilder
                PluginInstaller.asList(builder, ClockHolder.getClock())
                return Unit
            }
            else -> {
                // Renders a pair as "first=second", or only "first" when there is no second value
                val pair = input as Pair<*, *>
                val key = pair.first as String
                // For example, ("lang", "en") gives "lang=en", and ("lang", null) gives "lang".
                return if (pair.second != null) key + "=" + pair.second else key
            }
        }
    }
}
