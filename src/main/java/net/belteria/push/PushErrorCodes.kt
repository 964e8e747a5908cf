package net.belteria.push

/**
 * Errors of the push module; PushError sends the ordinal as its code.
 */
enum class PushErrorCodes {
    /**
     * The ordinal is the code PushError sends, so keep this order and append new entries last.
     */
    Unknown,
    NotRegistered
}
