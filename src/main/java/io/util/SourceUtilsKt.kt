/*
 * Adds buffer-size helpers to PersonalizationNetworkProvider and keeps one shared PacketBuilder
 * for this package.
 */
package io.util

import packet.PacketBuilder
import packet.PersonalizationNetworkProvider

public const val NONE = 0

internal val packetBuilder = PacketBuilder()

public fun PersonalizationNetworkProvider.remaining(): Long = buffer().size()

public fun PersonalizationNetworkProvider.skip2(count: Long): Long {
  require(count)
  // The skip is capped at what the buffer holds: asking for 8 with 5 left skips and returns 5.
  val toCopy = minOf(count, remaining())
  buffer().skip(toCopy)
  return toCopy
}
