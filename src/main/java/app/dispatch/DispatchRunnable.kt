/*
 * Runs one of three actions chosen by kind. Kind 0 reports argument as a Throwable for a
 * FavoriteEntity target, kind 1 passes the LibResult's JSON to target, and any other kind hands
 * both to i_2.v.
 */
package app.dispatch

import b.E_2
import b.i_2
import ja.j_2
import ticketing.LibResult

/**
 * Runnable that performs one of several posted actions, selected by [kind].
 */
class DispatchRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {

    override fun run() {
        // The casts happen only when run executes, so a mismatched target or argument fails here
        // rather than at construction.
        when (kind) {
            KIND_REPORT_ERROR ->
                FavoriteEntity.reportError(target as FavoriteEntity?, argument as Throwable?)
            KIND_SEND_RESULT ->
                (target as j_2.d_2)
                    .a((argument as LibResult?)?.toJson())
            else ->
                i_2.v(target as i_2, argument as E_2)
        }
    }

    private companion object {
        const val KIND_REPORT_ERROR = 0
        const val KIND_SEND_RESULT = 1
    }
}
