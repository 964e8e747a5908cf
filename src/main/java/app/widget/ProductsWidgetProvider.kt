/*
 * App widget provider for widget type 2 that shows the deals footer text, refreshes its list
 * through a one-time ProductsWidgetUpdateWorker job, and opens product screens from item clicks.
 * Its update broadcast and item-click intents are keyed by the action and extra names declared in
 * the companion. handleItemClick reads the item-type extra to choose a RenteroLibraryBundleBuilder
 * setter, then starts the activity that builder creates. enqueueUpdate runs whenever the provider
 * is enabled, and it queues work only if at least one widget exists and the active backend has
 * widgets enabled.
 */
package app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import app.ticket.widget.WidgetConfig
import de.rendavia.mticket.RenteroLibraryBundleBuilder
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.services.widget.ProductsWidgetUpdateWorker

class ProductsWidgetProvider : BaseWidgetProvider() {

	override fun getUpdatePendingIntent(context: Context): PendingIntent {
		val intent = Intent(context, ProductsWidgetProvider::class.java).apply {
			// The type value 2 matches getWidgetType, so the broadcast is tied to this provider's
			// widget type.
			putExtra(ProductsWidgetUpdateWorker.getWidgetType(), 2)
			action = updateAction
		}
		// FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the new extras, so
		// repeated calls reuse one broadcast.
		return PendingIntent.getBroadcast(context, -531496958, intent, PendingIntent.FLAG_UPDATE_CURRENT or 67108864)
	}

	override fun getWidgetType(): Int {
		return 2
	}

	override fun buildWidgetViews(context: Context, config: WidgetConfig): RemoteViews {
		val views = super.buildWidgetViews(context, config)
        views.setTextViewText(R.id.widgetFooter, context.getText(R.string.dashboard_itemstype_deals))
        return views
	}

	override fun handleItemClick(context: Context, intent: Intent) {
		// A missing extra yields -1, which falls to the else branch and returns without launching
		// anything.
		val type = intent.getIntExtra(itemTypeExtra, -1)
		// The identifier is parsed on every click, although only type 1 uses it. Gson returns null
		// when the string extra is null.
		val ticketId = GsonFactory.getGson().fromJson(intent.getStringExtra(
            objectIdentifierExtra
        ), ProductIdentifier::class.java)
		val renteroLibraryBundleBuilder = RenteroLibraryBundleBuilder()
        when (type) {
            1 -> {
                renteroLibraryBundleBuilder.setWidgetProduct(ticketId)
            }
            2 -> {
                renteroLibraryBundleBuilder.setProductId(intent.getLongExtra(
                    objectIdExtra, -1L), intent.getStringExtra(dataExtra))
            }
            3 -> {
                // toInt keeps only the low 32 bits of the long id. For example, 4294967297L
                // becomes 1.
                renteroLibraryBundleBuilder.setProductIndex(intent.getLongExtra(
                    objectIdExtra, -1L).toInt(), intent.getStringExtra(dataExtra))
            }
            else -> return
        }
        val startIntent = renteroLibraryBundleBuilder.createIntent(context)
        startIntent.addFlags(335544320)
        context.startActivity(startIntent)
	}

	override fun onEnabled(context: Context) {
		super.onEnabled(context)
		val appWidgetManager = AppWidgetManager.getInstance(context)
		val appWidgetIds = appWidgetManager.getAppWidgetIds(
			ComponentName(
				context,
				ProductsWidgetProvider::class.java
			)
		)
		// The list data refresh is requested only when at least one instance of this provider is
		// placed.
		if (appWidgetIds.size > 0) {
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widgetList)
		}
		enqueueUpdate(context)
	}

	companion object {

		/**
		 * The action and extra keys are all prefixed with the class name. Item type picks the
		 * click branch, the identifier holds ProductIdentifier JSON, and the id and data extras
		 * feed types 2 and 3.
		 */
		@JvmField
		val updateAction: String = ProductsWidgetProvider::class.java.name + ".UPDATE_WIDGET"

		@JvmField
		val itemTypeExtra: String = ProductsWidgetProvider::class.java.name + ".ITEM_TYPE"

		@JvmField
		val objectIdentifierExtra: String = ProductsWidgetProvider::class.java.name + ".OBJECT_IDENTIFIER"

		@JvmField
		val objectIdExtra: String = ProductsWidgetProvider::class.java.name + ".OBJECT_ID"

		@JvmField
		val dataExtra: String = ProductsWidgetProvider::class.java.name + ".DATA"

		@JvmStatic
		fun enqueueUpdate(context: Context) {
			val widgetIds = BaseWidgetProvider.getWidgetIds(context, ProductsWidgetProvider::class.java)
            val hasWidgets = widgetIds.size > 0
            // requireActiveBackend is reached only when widgets exist, because && short-circuits.
            if (hasWidgets && BackendRegistry.requireActiveBackend().isWidgetEnabled()) {
				val workManager = WorkManagerImpl.getInstance(context)
				val request = OneTimeWorkRequest.Builder(ProductsWidgetUpdateWorker::class.java).build()
				// The work is unique and named after the worker class. With KEEP, a request that
				// is already queued or running is left in place and the new one is dropped.
				WorkContinuationImpl(workManager, ProductsWidgetUpdateWorker::class.java.name,
						ExistingWorkPolicy.KEEP, listOf(request)
				).enqueue()
			}
		}
	}
}
