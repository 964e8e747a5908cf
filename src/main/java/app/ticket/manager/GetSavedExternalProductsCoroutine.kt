package app.ticket.manager

import io.flutter.plugin.common.MethodChannel
import personalization3.PersonalizationResultRunnable

internal suspend fun getSavedExternalProductsCoroutine(manager: FlutterTicketManager, result: MethodChannel.Result) {
        val backend = manager.api?.getSavedProducts()
        // Reply runs on the UI thread; the trailing 1 is passed to PersonalizationResultRunnable.
        manager.activity?.runOnUiThread(PersonalizationResultRunnable(result, backend, 1))
    }
