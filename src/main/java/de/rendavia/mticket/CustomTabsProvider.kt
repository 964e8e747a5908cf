/*
 * Contract for opening a URL in a custom-tabs browser after checking its availability as a
 * FeatureCheckerResult.
 */
package de.rendavia.mticket

import android.app.Activity
import android.content.Context
import android.net.Uri

interface CustomTabsProvider {
    fun isAvailable(context: Context): FeatureCheckerResult
    fun startBrowser(activity: Activity, url: Uri)
}
