/*
 * Two no-argument callbacks: login finished, or skipped for anonymous purchase.
 */
package de.rendavia.mticket.fragment.login

interface LoginFinishedListener {

    fun onLoginFinished()

    fun onLoginSkippedForAnonymousPurchase()

}
