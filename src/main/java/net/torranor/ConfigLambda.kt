/*
 * Acts as a one-argument function whose kind selects the work: call sequences on an f_2 builder,
 * halving an Int, registering a b_2 config, or joining a RelationArea's two parts with one space.
 */
package net.torranor

import Sa.b_2
import plugins.PluginInstaller
import ticketing.TicketCaches
import ticketing.data.RelationArea
import xc.f_2

// Runs one of several small single-argument functions, chosen by kind.
class ConfigLambda(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val builder = arg as f_2
                // Kind 0 calls h() then g() on the builder.
                builder.h()
                builder.g()
                return Unit
            }
            // Integer division truncates toward zero, e.g. 7 gives 3 and -7 gives -3.
            1 -> return (arg as Int) / 2
            2 -> {
                val config = arg as b_2
                PluginInstaller.register(config, TicketCaches.format())
                return Unit
            }
            // Same as kind 0 with e() inserted between h() and g().
            3 -> {
                val builder = arg as f_2
                builder.h()
                builder.e()
                builder.g()
                return Unit
            }
            else -> {
                // Every kind above 3 lands here.
                val entry = arg as RelationArea
                return "${entry.firstPart()} ${entry.secondPart()}"
            }
        }
    }
}
