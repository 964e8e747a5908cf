/*
 * Exception wrapping a BelteriaError, with message formatted as "tag: code. message".
 */
package net.belteria.ticketing.http

import net.belteria.common.error.BelteriaError

class ErrorException(val error: BelteriaError): Exception("${error.tag}: ${error.code}. ${error.message}")
