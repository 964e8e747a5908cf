package net.belteria.common.util

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Asks the user for one runtime permission (extra "Permissions") on behalf of code that has no
 * activity, and resumes the continuation registered under the extra "RequestCode" with whether
 * it was granted.
 */
class RequestPermissionActivity : Activity() {

    /** Continuations waiting for a permission answer, by request code. */
    object RequestCodeRegistry {
        private var nextCode = 1
        /**
         * Only used through the synchronized methods. take removes the continuation, so it is
         * resumed at most once.
         */
        private val waiting = mutableMapOf<Int, Continuation<Boolean>>()

        @Synchronized
        fun register(continuation: Continuation<Boolean>): Int {
            // Codes wrap within 0 to 65535, so they stay non-negative as onCreate requires; after
            // 65536 requests a code repeats.
            val code = nextCode++ and 0xffff
            waiting[code] = continuation
            return code
        }

        @Synchronized
        fun take(code: Int): Continuation<Boolean>? = waiting.remove(code)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permission = intent.getStringExtra("Permissions")
        val requestCode = intent.getIntExtra("RequestCode", -1)
        // A missing permission still resumes the waiting coroutine with false. Code -1 matches
        // nothing.
        if (permission == null || requestCode < 0) {
            RequestCodeRegistry.take(requestCode)?.resume(false)
            finish()
            return
        }
        // Only on first creation: after a recreation the earlier request is still pending, and its
        // answer arrives in onRequestPermissionsResult.
        if (savedInstanceState == null) {
            requestPermissions(arrayOf(permission), requestCode)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is cancelled, counts as denied.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        RequestCodeRegistry.take(requestCode)?.resume(granted)
        finish()
    }
}
