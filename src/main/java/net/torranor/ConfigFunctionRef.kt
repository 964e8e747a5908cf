/*
 * Wraps a MobileServiceKtorClient so invoking it returns that client's config property.
 */
package net.torranor

import auth.MobileServiceKtorClient

internal class ConfigFunctionRef (private val target: MobileServiceKtorClient) : () -> Any? {
    override fun invoke(): Any? {
        return target.config
    }
}
