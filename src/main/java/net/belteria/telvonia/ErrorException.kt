/*
 * Carries an Error inside a Result failure; its message reads like "Rental: 3. No internet".
 */
package net.belteria.telvonia

internal class ErrorException(val error: Error) : Exception("${error.tag}: ${error.code}. ${error.message}")
