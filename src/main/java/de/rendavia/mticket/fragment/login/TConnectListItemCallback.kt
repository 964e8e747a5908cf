package de.rendavia.mticket.fragment.login

fun interface TConnectListItemCallback {

    /**
     * Callback for click on item.
     */
    fun onClick(server: TConnectDisplayItem)
}
