package net.belteria.personalization.util

import net.belteria.common.error.BelteriaError

/**
 * Carries a BelteriaError through a failed Result; the message has the form "tag: code. message".
 */
class ErrorException(val error: BelteriaError) : Exception("${error.tag}: ${error.code}. ${error.message}")
