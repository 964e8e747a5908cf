/*
 * Holds fixed build identifiers: commit hash, short hash, version number and timestamp.
 */
package net.belteria.ticketing

object Version {

    const val commitHash = "67aeb37570c8e9aaadc4073623b3dac7b5c73c7d"
    const val shortCommitHash = "67aeb37"
    const val number = "1.3.53"
    const val timestamp = "2023-11-28T17:38:55+01:00"

}
