/*
 * Builds one-line log records of the form "timestamp LEVEL: [tag] message content". Each method
 * invokes the lazy message callback itself and turns any exception it throws into text, so a bad
 * message still yields a line. The error variants always print ERROR and append the throwable's
 * cause chain. The overloads differ only in whether a separate message string precedes the lazy
 * content.
 */
package app.logging

import app.device.formatIso8601
import app.device.now

object MessageFormatter : LogFormatter {
    override fun format(
        priority: LogPriority,
        tag: String,
        message: String,
        msg: Function0<*>
    ): String {
        val timestamp = formatIso8601(now())
        val level = priority.name
        // Only Exception is caught; an Error thrown by the callback still propagates to the
        // caller.
        val lazyContent = try {
            msg().toString()
        } catch (e: Exception) {
            "Log message invocation failed: $e"
        }
        return "$timestamp $level: [$tag] $message $lazyContent"
    }

    override fun formatWithLevel(
        priority: LogPriority,
        tag: String,
        msg: Function0<*>
    ): String {
        val timestamp = formatIso8601(now())
        val level = priority.name
        val lazyContent = try {
            msg().toString()
        } catch (e: Exception) {
            "Log message invocation failed: $e"
        }
        return "$timestamp $level: [$tag] $lazyContent"
    }

    override fun formatError(
        tag: String,
        message: String,
        msg: Function0<*>,
        e: Throwable?
    ): String {
        val timestamp = formatIso8601(now())
        val lazyContent = try {
            msg().toString()
        } catch (err: Exception) {
            "Log message invocation failed: $err"
        }

        // The chain starts with e itself, so a wrapped exception prints as two ", Caused by:"
        // parts, outer first. The loop stops on null or on a throwable that is its own cause.
        val causeFragments = buildString {
            var cause = e
            while (cause != null && cause.cause != cause) {
                append(", Caused by: '${cause}'")
                cause = cause.cause
            }
        }

        return "$timestamp ERROR: [$tag] $message $lazyContent$causeFragments"
    }

    /**
     * Same as the variant above, but with no separate message before the lazy content.
     */
    override fun formatError(
        msg: Function0<*>,
        tag: String,
        e: Throwable?
    ): String {
        val timestamp = formatIso8601(now())
        val lazyContent = try {
            msg().toString()
        } catch (err: Exception) {
            "Log message invocation failed: $err"
        }
        val causeFragments = buildString {
            var cause = e
            while (cause != null && cause.cause != cause) {
                append(", Caused by: '${cause}'")
                cause = cause.cause
            }
        }
        return "$timestamp ERROR: [$tag] $lazyContent$causeFragments"
    }
}
