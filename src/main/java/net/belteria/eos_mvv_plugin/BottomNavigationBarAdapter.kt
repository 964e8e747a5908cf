package net.belteria.eos_mvv_plugin

import android.app.Activity
import de.rendavia.mticket.RenteroLibraryTabBarHandler
import io.flutter.plugin.common.EventChannel
import net.belteria.eos_common_plugin.EosTabBarAdapter
import net.belteria.eos_common_plugin.data.EosTabbarData

/**
 * Bridges the shared tab bar adapter to the Rentero library handler interface; all behaviour comes
 * from EosTabBarAdapter.
 */
class BottomNavigationBarAdapter(
    eosTabbar: EosTabbarData,
    activity: Activity,
    events: EventChannel.EventSink?,
    requestFinishActivityCode: Int,
) :
    EosTabBarAdapter(eosTabbar, activity, events, requestFinishActivityCode), RenteroLibraryTabBarHandler
