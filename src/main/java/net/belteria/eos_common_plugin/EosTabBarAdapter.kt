/*
 * Builds a bottom tab bar with one item per entry, split evenly across the screen width. The
 * selected entry is drawn in its highlight color. Tapping any other entry sends a JSON message
 * with type "EOS_SIDEBAR_GULLIVR" and the entry key over the Flutter event sink, then finishes the
 * activity started with the given request code.
 */
package net.belteria.eos_common_plugin

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import io.flutter.plugin.common.EventChannel

import net.belteria.eos_common.R
import net.belteria.eos_common_plugin.data.EosTabbarData

import org.json.JSONObject

open class EosTabBarAdapter(private val eosTabbar: EosTabbarData, private val activity: Activity, private val events: EventChannel.EventSink?, private val requestFinishActivityCode: Int) {

    fun getTabBarLayout(ctx: Context?, parent: View?): View {
        var view: View = View.inflate(ctx, R.layout.bottom_navigation_bar, null)
            
        val menuItems = view.findViewById<LinearLayout>(R.id.menu_items)
        eosTabbar.backgroundColor?.toInt()?.let {
            menuItems.setBackgroundColor(it)
        }

        val width = activity.resources.displayMetrics.widthPixels

        // entries must not be null. With an empty list the loop body never runs, so the width
        // division below is never reached.
        for (data in eosTabbar.entries!!) {
            var menuItem: View = View.inflate(ctx, R.layout.bottom_navigation_bar_item, null)

            val title = menuItem.findViewById<TextView>(R.id.title)
            val image = menuItem.findViewById<ImageView>(R.id.image_view)
            title.text = data.title.text
            image.setImageResource(ctx!!.resources.getIdentifier(data.iconName, "drawable", ctx.packageName))


            data.title.textColor?.let { titleTextColor ->
                title.setTextColor(titleTextColor)
                image.setColorFilter(titleTextColor)
            }
            // This runs after the default color, so the highlight overrides it for the entry whose
            // key equals selectedEntry.
            data.selectedTextColor?.let { selectedTextColor ->
                if (data.key == eosTabbar.selectedEntry) {
                    title.setTextColor(selectedTextColor)
                    image.setColorFilter(selectedTextColor)
                }
            }
            // Each item is given a fixed width of screen width divided by entry count. For
            // example, 1080 px with 4 entries gives 270 px per item.
            menuItems.addView(menuItem, LinearLayout.LayoutParams(width / eosTabbar.entries.size, LinearLayout.LayoutParams.WRAP_CONTENT))

            menuItem.setOnClickListener {
                // Tapping the already-selected tab does nothing, so no event is sent and the
                // activity stays open.
                if (data.key != eosTabbar.selectedEntry) {
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "EOS_SIDEBAR_GULLIVR")
                    jsonObject.put("key", data.key)
                    events?.success(jsonObject.toString())
                    activity.finishActivity(requestFinishActivityCode)
                }
            }
        }
        return view
    }
}
