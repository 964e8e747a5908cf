/*
 * Builds two lambdas: a DefaultRequest setup that installs HeadersInstaller, and a fragment error
 * handler that shows a dialog for any thrown error.
 */
package app.shop

import app.buyticket.productlist.ProductCategoryFragment
import app.device.ProviderSource
import app.dialog.CustomErrorDialog
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.request.headers

/**
 * The builder is passed as well so HeadersInstaller can set the User-Agent on it.
 */
internal fun clientConfigurator(provider: ProviderSource): DefaultRequest.DefaultRequestBuilder.() -> Unit = {
    headers(HeadersInstaller(provider, builder = this))
}

internal fun ProductCategoryFragment.errorDialogHandler(): (Throwable) -> Any? {
    return { t: Throwable ->

        CustomErrorDialog.createErrorDialog(context = requireContext(), throwable = t)
            .show()
    }
}
