/*
 * Supplies the current time by asking NetworkTimeUtils for network time on every read.
 */
package de.rendavia.mticket.utils

import de.rendavia.mticket.common.NetworkTimeUtils

import javax.inject.Inject

class TimeProviderImpl @Inject constructor(
    private val networkTimeUtils: NetworkTimeUtils
) : TimeProvider {
    override val time: Long
        get() = networkTimeUtils.getNetworkTime()
}
