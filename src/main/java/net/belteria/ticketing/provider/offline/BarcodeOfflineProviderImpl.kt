/*
 * Keeps barcodes keyed by purchase id in a map that is loaded once from settings at construction.
 * After each put or delete, the map is written back as a single JSON string under one key. Reads
 * are served from memory only.
 */
package net.belteria.ticketing.provider.offline

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import net.belteria.ticketing.jsonTicketingParser
import net.belteria.ticketing.util.MultiplatformSettings

class BarcodeOfflineProviderImpl : BarcodeOfflineProvider {

    private val barcodeMapKey = "BarcodeMapKey"
    private val multiplatformSettings = MultiplatformSettings()

    private var barcodeMap: MutableMap<String, String>

    init {
        // An empty stored string is taken as nothing saved, so the map starts empty.
        val barcodeMapString = multiplatformSettings.getString(barcodeMapKey)

        barcodeMap = if (barcodeMapString.isNotEmpty()) {
            jsonTicketingParser.decodeFromString(
                MapSerializer(String.serializer(), String.serializer()),
                barcodeMapString
            ) as MutableMap<String, String>
        } else {
            mutableMapOf()
        }
    }

    private fun saveMap() {
        if (barcodeMap.isEmpty())
            return

        val barcodeMapString = jsonTicketingParser.serializersModule.run {
            jsonTicketingParser.encodeToString(
                (MapSerializer(String.serializer(), String.serializer())),
                barcodeMap
            )
        }
        multiplatformSettings.setString(barcodeMapKey, barcodeMapString)
    }

    override fun getBarcode(purchaseId: String): String {
        // An unknown id yields an empty string, not null.
        return barcodeMap[purchaseId] ?: ""
    }

    override fun putBarcode(purchaseId: String, barcode: String) {
        barcodeMap[purchaseId] = barcode
        saveMap()
    }

    override fun deleteBarcode(purchaseId: String) {
        barcodeMap.remove(purchaseId)
        saveMap()
    }

    override fun clearBarcodes() {
        barcodeMap.clear()
        // The key is removed directly because saveMap would write nothing for the now empty map.
        multiplatformSettings.remove(barcodeMapKey)
    }
}
