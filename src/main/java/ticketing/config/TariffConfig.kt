package ticketing.config

/**
 * Tariff settings handed to a ticket processor when it is built; [value] is the number the
 * processor factory sets per tariff.
 */
class TariffConfig(val value: Int)
