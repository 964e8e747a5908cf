package net.belteria.ticketing.provider.offline

/**
 * Stored barcodes of purchased tickets, by purchase id, for showing tickets offline.
 */
interface BarcodeOfflineProvider {
    /**
     * The return type is non-null, so an unknown purchase id still yields a string.
     */
    fun getBarcode(purchaseId: String): String
    fun putBarcode(purchaseId: String, barcode: String)
    fun deleteBarcode(purchaseId: String)
    fun clearBarcodes()
}
