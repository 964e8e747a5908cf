package logconfig

import app.device.AppInfo
import app.logging.LogFileHelper

/**
 * Log files of the check-in controller, one "BELTERIA_CIBO_<yyyy-MM-dd>.txt" a day in the app's
 * files folder.
 */
object LogManagerFactory {
    /**
     * The prefix that comes before the date in each day's log file name.
     */
    fun create(appInfo: AppInfo): LogFileHelper = LogFileHelper(appInfo, "BELTERIA_CIBO")
}
