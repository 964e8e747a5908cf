/*
 * Immutable record of one log message; the date and params are kept as plain strings.
 */
package de.rendavia.mticket.model.log

data class LogMessageEntity(val messageId: Int,
                            val messageCode: String,
                            val message: String,
                            val date: String,
                            val params: String)
