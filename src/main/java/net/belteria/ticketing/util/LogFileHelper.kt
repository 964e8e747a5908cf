/*
 * Holds the module-wide Context and builds log file helpers that all carry the ticketing tag.
 */
@file:JvmName("LogFileHelperKt")

package net.belteria.ticketing.util

import net.belteria.common.logger.LogFileHelper
import net.belteria.common.util.Context

/**
 * Context of the ticketing module, set by TicketManagerFactory.create before any manager is built.
 */
lateinit var context: Context

/**
 * All ticketing log files share the "BELTERIA_TICKETING" tag, keeping them apart from other modules' logs.
 */
fun LogFileHelper(context: Context): LogFileHelper {
    return LogFileHelper(
        tag = "BELTERIA_TICKETING",
        context = context
    )
}
