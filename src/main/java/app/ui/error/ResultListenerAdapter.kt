/*
 * Adapts a plain callback to FragmentResultListener and hands it only the result bundle. The
 * request key is dropped.
 */
package app.ui.error

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

class ResultListenerAdapter(
    private val block: (Bundle) -> Unit
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        onResult(requestKey, result)
    }

    private fun onResult(
        requestKey: String,
        result: Bundle
    ) {
        block.invoke(result)
    }
}
