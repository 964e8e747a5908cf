/*
 * Exposes the provider's deviceId and returns the first tampered status in checker order, or
 * notTampered() if no checker reports tamper or the list is empty.
 */
package security

internal class DeviceInfo(
    private val deviceIdProvider: DeviceIdProvider,
    private val checkers: List<StatusChecker>,
) {
    val deviceId: String by deviceIdProvider::deviceId

    fun evaluate(): TicketWallet {
        for (checker in checkers) {
            val result = checker.status
            if (result.tampered) {
                return result
            }
        }
        return TicketWallet.notTampered()
    }
}
