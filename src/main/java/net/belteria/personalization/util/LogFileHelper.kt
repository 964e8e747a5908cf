/*
 * Factory that builds the common LogFileHelper with this module's tag.
 */
@file:JvmName("LogFileHelperKt")

package net.belteria.personalization.util

import net.belteria.common.logger.LogFileHelper
import net.belteria.common.util.Context

/**
 * All personalization log files share the "BELTERIA_PERSONALIZATION" tag, keeping them apart from other modules' logs.
 */
fun LogFileHelper(context: Context): LogFileHelper {
    // The named arguments tag and context match the class constructor, not this function, so this
    // call builds the imported class rather than recursing.
    return LogFileHelper(
        tag = "BELTERIA_PERSONALIZATION",
        context = context
    )
}
