/*
 * Sends a click to one of two actions, chosen by type. When type is 0, the wrapped listener is
 * used as a Fragment to open the URL in agb_server_url in an external viewer. Any other type uses
 * it as a ViewTypeCartProduct and shows a yes/no dialog naming the product, with
 * ConfirmClickListener2 handling the yes button.
 */
package app.dashboard

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import app.dialog.SimpleDialogs
import app.product.ui.ConfirmClickListener2
import app.product.ui.ViewTypeCartProduct

// type selects which host the listener was created for
class DelegatingClickListener(
    val listener: View.OnClickListener,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (this.type) {
            // The wrapped listener must be a Fragment for type 0 and a ViewTypeCartProduct for
            // every other type. Otherwise the cast throws ClassCastException when the view is
            // clicked.
            0 -> (this.listener as Fragment).apply {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(getString(R.string.agb_server_url))
                startActivity(intent)
            }

            else -> (this.listener as ViewTypeCartProduct).apply {
                SimpleDialogs.createMessageDialog(
                    context,
                    context.getString(
                        R.string.remove_product_confirm_text,
                        product.name
                    )
                ).setTitle(R.string.remove_product_confirm_title)
                    .setPositiveButton(
                        R.string.yes_text,
                        ConfirmClickListener2(this)
                    ).setNegativeButton(R.string.no_text, null).show()
            }
        }
    }
}
