/*
 * Build constants; the version number becomes part of the User-Agent header on HTTP requests.
 */
package net.belteria.telvonia

internal object Version {
    const val number = "0.1.6"
    const val shortCommitHash = "c8ea626"
    const val commitHash = "c8ea6266a3ba4d4fb86f12e4c98e4bec633e9250"
    const val timestamp = "2023-11-24T09:41:49+01:00"
}
