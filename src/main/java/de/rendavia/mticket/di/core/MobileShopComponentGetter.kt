package de.rendavia.mticket.di.core

import android.content.Context
import android.os.Parcelable
import de.rendavia.mobility.core.ComponentGetter
import kotlinx.parcelize.Parcelize

/**
 * Hands the components registered with MobileShopComponentLocator to screens that receive it as an
 * intent extra.
 */
@Parcelize
object MobileShopComponentGetter : ComponentGetter, Parcelable {
    /**
     * As an object it carries no state to parcel; every lookup goes to MobileShopComponentLocator.
     */
    override fun <T> getComponent(context: Context, clazz: Class<T>): T =
        MobileShopComponentLocator.getComponent(context, clazz)
}
