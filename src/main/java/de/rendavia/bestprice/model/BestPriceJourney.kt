package de.rendavia.bestprice.model

import java.io.Serializable

/**
 * A journey handed to the best-price dashboard; the library only passes it on.
 */
class BestPriceJourney : Serializable
