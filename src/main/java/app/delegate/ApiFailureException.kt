/*
 * Exception that carries an Error value in failure for callers to inspect.
 */
package app.delegate

import app.ticket.Error

class ApiFailureException(val failure: Error) : Exception()
