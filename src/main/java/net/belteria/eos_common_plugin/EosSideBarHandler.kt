/*
 * Builds the navigation drawer view from eos_drawerlayout. It wires a close button, an optional
 * title, the background color and the footer icon. The menu list is filled by an adapter produced
 * from the injected factory. The factory receives the same DrawerLayout so that item taps can
 * close it. The toggle method is open so subclasses can supply their own drawer toggle.
 */
package net.belteria.eos_common_plugin

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout

import net.belteria.eos_common.R
import net.belteria.eos_common_plugin.data.EosHomeItemTextData

open class EosSideBarHandler(private val adapter: (Context, DrawerLayout?) -> EosSideBarAdapter,
                             private val backgroundColor: Int?,
                             private val title: EosHomeItemTextData?,
                             private val footerIconName: String?) {

    /**
     * ctx must not be null; the !! throws otherwise. The factory is called once per invocation, so
     * each built view gets its own adapter.
     */
    fun getNavigationDrawerLayout(ctx: Context?, parent: ViewGroup?, drawerLayout: DrawerLayout?, position: Int): View {
        var layoutInflater: LayoutInflater = LayoutInflater.from(ctx!!)
        var view: View = layoutInflater.inflate(R.layout.eos_drawerlayout, null)
        
        val buttonContainer = view.findViewById<FrameLayout>(R.id.close_btn)
        buttonContainer.setOnClickListener {
            drawerLayout?.closeDrawers()
        }
        val title = view.findViewById<TextView>(R.id.title_menu_items)
        // With no title data the label is emptied, not hidden. Its color is changed only when one
        // is given.
        if (this.title != null) {
            title.text = this.title.text

            if (this.title.textColor != null) {
                title.setTextColor(this.title.textColor)
            }
        } else {
            title.text = ""
        }
        val drawer = view.findViewById<LinearLayout>(R.id.eos_drawer)
        if (backgroundColor != null) {
            drawer.setBackgroundColor(backgroundColor)
        }
            
        val menuList = view.findViewById<ListView>(R.id.menu_list_items)
        // The safe cast leaves footer null when that view is not an ImageView. Both branches then
        // do nothing.
        val footer: ImageView? = (view.findViewById<View>(R.id.iv_footer) as? ImageView)
        if (footerIconName != null) {
            footer?.setImageResource(ctx.resources.getIdentifier(footerIconName, "drawable", ctx.packageName))
        } else {
            // INVISIBLE keeps the footer's space in the layout, so the list height is the same
            // with or without an icon.
            footer?.visibility = View.INVISIBLE
        }
        menuList.adapter = adapter(ctx, drawerLayout)
        
        return view
    }


    /**
     * The same string resource is used for both the open and close accessibility descriptions.
     */
    open fun getActionBarDrawerToggle(activity: Activity?, drawerLayout: DrawerLayout?): ActionBarDrawerToggle =
        ActionBarDrawerToggle(activity, drawerLayout, R.string.eos_app_name, R.string.eos_app_name)
}
