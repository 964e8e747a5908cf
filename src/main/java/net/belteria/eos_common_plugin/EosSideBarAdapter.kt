/*
 * Renders each sidebar section as a row with a section title and a vertical stack of menu items,
 * all inflated from layouts. Tapping an item closes the drawer and, for most keys, sends a JSON
 * message with type "EOS_SIDEBAR_GULLIVR" and the item key over the Flutter event sink. It then
 * finishes the activity started with the given request code. The event sink and drawer may be
 * null; each is then skipped.
 */
package net.belteria.eos_common_plugin

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout

import io.flutter.plugin.common.EventChannel

import net.belteria.eos_common.R
import net.belteria.eos_common_plugin.data.EosHomeItemData
import net.belteria.eos_common_plugin.data.EosSideBarData

import org.json.JSONObject

class EosSideBarAdapter(context: Context, private val activity: Activity, private val events: EventChannel.EventSink?, private val drawerLayout: DrawerLayout?, private val resource: Int, objects: List<EosSideBarData>, private val requestFinishActivityCode: Int) :
    ArrayAdapter<EosSideBarData?>(context, resource, objects) {

    override fun getView(mainPosition: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        var layoutInflater: LayoutInflater = LayoutInflater.from(context)
        val model: EosSideBarData? = getItem(mainPosition)
        // A fresh row is inflated on every call instead of reusing convertView, because menu items
        // are appended with addView below. A recycled row would otherwise collect duplicates.
        view = layoutInflater.inflate(resource, null)
        
        if (model != null) {
            val title = view!!.findViewById<TextView>(R.id.menu_list_title)
            title.text = model.title
            if (title.text == null) {
                title.height = 0
            }
            val menuItems = view.findViewById<LinearLayout>(R.id.menu_items)

            // Each home item gets its own menu_item view. Its icon is looked up by drawable name
            // in the app package.
            for (data: EosHomeItemData in model.listHomeItems) {

                var menuItem: View = View.inflate(context, R.layout.menu_item, null)

                val title = menuItem.findViewById<TextView>(R.id.title_text)
                val image = menuItem.findViewById<ImageView>(R.id.image_view)
                val subTitle = menuItem.findViewById<TextView>(R.id.subtitle_text)
                title.text = data.title.text
                image.setImageResource(context.resources.getIdentifier(data.iconName, "drawable", context.packageName))

                // One text color tints both the label and the icon, so they always match. Without
                // a color, the layout defaults stay.
                data.title.textColor?.let { titleTextColor ->
                    title.setTextColor(titleTextColor)
                    image.setColorFilter(titleTextColor)
                }

                // A subtitle is shown only when present and non-empty. Otherwise its height is set
                // to zero so the item collapses to a single line.
                data.subTitle?.let {
                    if (it.text.isNotEmpty()) {
                        subTitle.text = it.text
                        data.subTitle.textColor?.let { subtitleTextColor ->
                            subTitle.setTextColor(subtitleTextColor)
                        }
                    } else {
                        subTitle.height = 0
                    }
                } ?: run {
                    subTitle.height = 0
                }
                
                // The listener captures this item's data, so each view reports its own key.
                menuItem.setOnClickListener {
                    drawerLayout?.closeDrawers()
                    val jsonObject = JSONObject()
                    jsonObject.put("type", "EOS_SIDEBAR_GULLIVR")
                    jsonObject.put("key", data.key)
                    // "ticket_shop_page" only closes the drawer. No event is sent and the activity
                    // stays open.
                    if (data.key != "ticket_shop_page") {
                        events?.success(jsonObject.toString())
                        // finishActivity ends the activity this one started with
                        // startActivityForResult using the same request code.
                        activity.finishActivity(requestFinishActivityCode)
                    }
                }
                
                menuItems.addView(menuItem)
            }
        }
        return view!!
    }
}
