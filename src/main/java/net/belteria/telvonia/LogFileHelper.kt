@file:JvmName("LogFileHelperKt")

package net.belteria.telvonia

import net.belteria.common.logger.LogFileHelper
import net.belteria.common.util.Context

/**
 * All rental log files share the "BELTERIA_RENTAL" tag, keeping them apart from other modules' logs.
 */
fun LogFileHelper(context: Context): LogFileHelper {
    return LogFileHelper(
        tag = "BELTERIA_RENTAL",
        context = context
    )
}
