/*
 * Times consecutive tasks and logs them. Call beforeExecute once, then afterExecute after each
 * task; it logs and records that span and restarts the timer. finished logs the summed task time
 * next to the wall time since construction.
 */
package eos.uptrade.ui_components.utility

import android.util.Log

internal class EosUiPerformance(className: String) {
    val startTime: Long = System.currentTimeMillis()
    var tag: String = className
    /**
     * Stays 0 until beforeExecute runs, so an earlier afterExecute measures from the epoch.
     */
    var timestamp: Long = 0
    var list: ArrayList<Long> = ArrayList()

    fun beforeExecute() {
        timestamp = System.currentTimeMillis()
    }

    fun afterExecute(task: String) {
        val time = System.currentTimeMillis() - timestamp
        list.add(time)
        Log.i(tag, "$time \t\tMillis for Task: $task")
        beforeExecute() //call this method ti start calculation before next task.
    }

    fun finished(taskNameTag: String) {
        var total = 0L
        for (tim in list) {
            total += tim
        }
        Log.i(
            tag, taskNameTag + " took " +
                    total +
                    " Millis Total. During a period of: " +
                    (System.currentTimeMillis() - startTime) + " Millis"
        )
        Log.i(tag, "-------------------------------------------------------------")
    }
}
