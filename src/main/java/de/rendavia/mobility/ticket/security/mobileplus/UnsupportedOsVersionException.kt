/*
 * Thrown by the provider store when the device runs below Android O.
 */
package de.rendavia.mobility.ticket.security.mobileplus

internal class UnsupportedOsVersionException : MobilePlusException()
