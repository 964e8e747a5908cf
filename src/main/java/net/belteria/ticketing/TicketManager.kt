package net.belteria.ticketing

import net.belteria.common.logger.Logger
import net.belteria.common.logger.Logging

/**
 * Select's a language that the backend should use for ticket names etc.
 *
 * **Default:** "de"
 *
 * **Example:** "de"
 */
var selLanguage = "de"

/**
 * Same as [selLanguage] but used as a fall back.
 *
 * **Default:** "en"
 */
var fallLanguage = "en"

/**
 * File-level logger shared by all code in this file under the tag "TicketManager".
 */
private val logger: Logger = Logging.logger("TicketManager")
