/*
 * Turns a clock reading into counter milliseconds for a countdown to an end time or a count-up
 * from a start time. It also gives the seconds to show and the wait until that number changes.
 */
package de.rendavia.mobility.ticket.ui.header

import kotlin.math.ceil

sealed interface CounterTiming {
    data class Down(
        val endElapsedRealtime: Long,
    ) : CounterTiming {

        override fun getDelayTime(counterMillis: Long): Long {
            // Down rounds seconds up: 1500 ms shows 2, and after 500 ms shows 1.
            return counterMillis % 1000L
        }

        override fun getDisplaySeconds(millis: Long): Long {
            return ceil(millis / 1000.0).toLong()
        }

        override fun getCounterValue(now: Long): Long {
            return endElapsedRealtime - now
        }
    }

    data class Up(
        val startElapsedRealtime: Long,
    ) : CounterTiming {

        override fun getDelayTime(counterMillis: Long): Long {
            // Up rounds seconds down: 1500 ms shows 1, and 1000 - 500 = 500 ms later shows 2.
            return 1000L - counterMillis % 1000L
        }

        override fun getDisplaySeconds(millis: Long): Long {
            return millis / 1000L
        }

        override fun getCounterValue(now: Long): Long {
            return now - startElapsedRealtime
        }
    }

    fun getDelayTime(counterMillis: Long): Long

    fun getDisplaySeconds(millis: Long): Long

    fun getCounterValue(now: Long): Long
}
