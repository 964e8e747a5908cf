package net.belteria.personalization

/**
 * Build metadata as compile-time constants; the existing examples show formats only, while the
 * constant values identify the build this library was produced from.
 */
object Version {
  /**
   * Version name.
   *
   * Examples:
   * - 0.1.2
   */
  const val number = "2.1.8"

  /**
   * Short name of the SHA-1 commit hash.
   *
   * Examples:
   * - 1542a23
   */
  const val shortCommitHash = "a9072f7"

  /**
   * Commit hash the current version was built from.
   *
   * Examples:
   * - 1542a23f044304d0b0200ab9410ade07f1369b0d
   */
  const val commitHash = "a9072f75c2ecdacd6395b45e0acbeb1b34285f98"

  /**
   * Commit timestamp.
   * Formatted like ISO 8601
   *
   * Examples:
   * - 2020-07-07T11:04:03+02:00
   */
  const val timestamp = "2023-08-10T12:58:19+02:00"
}
