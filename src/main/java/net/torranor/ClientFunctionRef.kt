/*
 * Wraps a MobileServiceKtorClient so invoking it returns that client's client property.
 */
package net.torranor

import auth.MobileServiceKtorClient

internal class ClientFunctionRef (private val target: MobileServiceKtorClient) : () -> Any? {
    override fun invoke(): Any? {
        return target.client
    }
}
