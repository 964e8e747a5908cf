/*
 * Keeps an in-memory map of string keys to barcode strings and saves it as one serialized string
 * under the preference key "BarcodeMapKey". The init block reads that string back through
 * TicketCaches.primary, or starts an empty map when nothing is stored. saveBarcode, setPkPass and
 * removeEmptyBarcodes each rewrite the whole map with persist, while clearBarcodes deletes the key
 * instead.
 */
package app.barcodes

import Eb.L_2
import storage.StringPreferences
import serialization.helpers.a_2
import ticketing.TicketCaches
import wc.M0_2
import wc.a0_2

class BarcodeStore : MessageCodec {
    private val barcodes: LinkedHashMap<String, String>
    private val preferences = StringPreferences()

    private fun persist() {
        val savedContent = TicketCaches.primary.a(
            a0_2(M0_2.a, M0_2.a),
            barcodes
        )
        preferences.putString("BarcodeMapKey", savedContent)
    }

    override fun saveBarcode(purchaseId: String, barcode: String) {
        barcodes[purchaseId] = barcode
        persist()
    }

    fun clearBarcodes() {
        barcodes.clear()
        preferences.remove("BarcodeMapKey")
    }

    fun removeEmptyBarcodes() {
        // Keys are gathered first and removed afterwards, because removing from a LinkedHashMap
        // while iterating its entries throws ConcurrentModificationException.
        val map = LinkedHashMap<String, String>()
        barcodes.entries.forEach { item ->
            if (item.value.isEmpty()) {
                map[item.key] = item.value
            }
        }
        map.keys.forEach { barcodes.remove(it) }
        // Persists even when nothing was removed.
        persist()
    }

    fun getBarcode(purchaseId: String): String? {
        return barcodes[purchaseId]
    }

    fun getPkPass(ticketId: Long): String? {
        // pkpass values share the barcode map under keys like "42-pkpass", so clearBarcodes and
        // removeEmptyBarcodes also affect them.
        return barcodes["$ticketId-pkpass"]
    }

    fun setPkPass(ticketId: Long, pkPass: String) {
        barcodes["$ticketId-pkpass"] = pkPass
        persist()
    }

    init {
        val s = preferences.getString("BarcodeMapKey")
        // An empty stored string skips decoding.
        barcodes = if (s.length > 0) {
            val json = TicketCaches.primary
            L_2.l(json.b(a_2.b(M0_2.a, M0_2.a), s))
        } else {
            LinkedHashMap()
        }
    }
}
