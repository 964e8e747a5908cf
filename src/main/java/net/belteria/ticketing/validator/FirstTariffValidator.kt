/*
 * Tariff validator for the "FIRST" tariff. It builds price-level, passenger-type, origin-stop,
 * date-time and ticket-holder options through the generator chosen for the blueprint's tariff. It
 * also finds the product that a form or a stored ticket refers to, and it can rebuild a product
 * from a stored ticket with its options prefilled from that ticket. Before purchase,
 * validateProduct checks permissions, and setUpActiveChildProduct settles
 * `product.activeChildProduct` and `product.mainTicketDetail`, fetching ticket details through
 * `DefaultTicketingEfaNetworkProvider`. Both methods mutate the passed product in place, so later
 * steps read the child and detail they leave behind.
 */
package net.belteria.ticketing.validator

import kotlinx.serialization.json.JsonObject

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.efa.model.EFA
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.PassengerCountProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.PassengerTypeProductOption
import net.belteria.ticketing.PriceLevel
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.RelationIdProductInstanceProductionOption
import net.belteria.ticketing.RelationIdStopZoneProductionOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.ProductInstance
import net.belteria.ticketing.data.TicketDetail
import ticketing.data.TicketStop
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.ProductDataFormError
import net.belteria.ticketing.error.ProductDataFormErrorCodes
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.price
import net.belteria.ticketing.extension.searchForProductOption
import net.belteria.ticketing.generators.productoptions.ProductOptionGenerator
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultTicketingEfaNetworkProvider
import net.belteria.ticketing.provider.network.TicketingEfaNetworkProvider

/**
 * Each override fills in one tariff-specific step of `TariffValidator`, and this class keeps no
 * state of its own between calls.
 */
class FirstTariffValidator : TariffValidator() {
    /**
     * repurchaseProductFromMyTicket compares this key with a product's tariff ignoring case, so
     * "first" and "First" also match.
     */
    override val tariffKey: String = "FIRST"

    /**
     * Returns at most two options, price level first and then passenger type. Any option the
     * generator returns as null is skipped, so the list can be empty.
     */
    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        val result: MutableList<ProductOption> = mutableListOf()

        // The generator is chosen by the blueprint's tariff, not by `tariffKey`.
        val productOptionGenerator =
            ProductOptionGenerator.getGenerator(blueprintObject.tariff)

        productOptionGenerator.generatePriceLevelOption(
            blueprintListObject,
            blueprintObject.childProducts,
            true
        )?.run {
            result.add(this)
        }

        productOptionGenerator.generatePassengerTypeOption(
            blueprintListObject,
            blueprintObject.childProducts,
            true
        )?.run {
            result.add(this)
        }

        return result
    }

    /**
     * Collects origin stop, date-time and ticket holder options in that order, each added only
     * when the generator returns a non-null option.
     */
    override fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        val result: MutableList<ProductOption> = mutableListOf()

        // When `parentBlueprint` is null, a null tariff is passed to `getGenerator`.
        val productOptionGenerator =
            ProductOptionGenerator.getGenerator(parentBlueprint?.tariff)

        productOptionGenerator.generateOriginStopOption(
            blueprintListObject
        )?.run {
            result.add(this)
        }

        productOptionGenerator.generateDateTimeOption(
            blueprintListObject,
            isExternal
        )?.run {
            result.add(this)
        }

        productOptionGenerator.generateTicketHolderOption(
            blueprintListObject
        )?.run {
            result.add(this)
        }

        return result
    }

    /**
     * Returns the first product, in list order, whose EFA ID plus a separator is a prefix of the
     * form's ID, or null when none matches or the list is empty.
     */
    override fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean
    ): Product? {
        val efaId = productDataForm.efaId

        // The Product is selected through its ID:
        // the form's ID starts with the product's EFA ID followed by '_' or '-'.
        productList.forEach { product ->
            if (efaId.startsWith("${product.efaId}_") || efaId.startsWith("${product.efaId}-")
            ) {
                return product
            }
        }

        return null
    }

    /**
     * Returns either a rebuilt product with no error, or no product with an error. No network call
     * is made when no product matches.
     */
    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {
        // A product matches only when its EFA ID equals the ticket's class and its tariff equals
        // `tariffKey`.
        val originalProduct =
            originalProductList.firstOrNull { it.efaId == myTicket.ticketClass && it.tariff.equals(tariffKey, true) }
                ?: return Pair(
                    null,
                    ProductDataFormError(
                        ProductDataFormErrorCodes.NoMatchingProduct.code,
                        "There isn't a matching product"
                    )
                )
        val actualProductOptionList = arrayListOf<ProductOption>()
        // Each recognised option type is copied and, where the ticket carries the data, prefilled
        // from it.
        for (option: ProductOption in originalProduct.allProductOptions()) {
            when (option) {
                is DateTimeProductOption -> {
                    actualProductOptionList.add(
                        option.copy()
                    )
                }
                is PriceLevelProductionOption -> {
                    // The price level is narrowed to the ticket's level, so it is both the only
                    // available choice and the selected one.
                    actualProductOptionList.add(
                        option.copy(
                            availablePriceLevels = listOf(
                                PriceLevel(
                                    myTicket.priceLevel
                                )
                            ),
                            actualData = PriceLevel(
                                myTicket.priceLevel
                            )
                        )
                    )
                }
                is RelationIdStopZoneProductionOption -> {
                    actualProductOptionList.add(option.copy())
                }
                is RelationIdProductInstanceProductionOption -> {
                    val tempPassengerTypeProductOption =
                        option.copy()
                    // Instances are requested for the ticket's price level, class and lowercased
                    // tariff. When the request yields null, the copied option is added without any
                    // of these changes.
                    val productInstances =
                        DefaultTicketingEfaNetworkProvider(efaBackend)
                            .requestProductInstance(
                                myTicket.priceLevel,
                                myTicket.ticketClass,
                                myTicket.tariff.lowercase()
                            )
                    productInstances?.run {
                        tempPassengerTypeProductOption.availableDataList =
                            this
                        tempPassengerTypeProductOption.priceLevel =
                            myTicket.priceLevel
                        // Only purchased tickets carry an area number. The selected instance is
                        // the one with the same area number, or null when none has it.
                        if (myTicket is PurchasedMyTicket) {
                            tempPassengerTypeProductOption.actualData =
                                this.firstOrNull { it.areaNumber == myTicket.areaNumber }
                        }
                    }
                    actualProductOptionList.add(
                        tempPassengerTypeProductOption
                    )
                }
                is StartStopProductOption -> {
                    // Purchased tickets supply their origin stop and name. Any other ticket gets a
                    // stop built from empty strings.
                    actualProductOptionList.add(
                        option.copy(
                            actualData = TicketStop(
                                if (myTicket is PurchasedMyTicket) {
                                    myTicket.origin
                                } else {
                                    ""
                                },
                                if (myTicket is PurchasedMyTicket) {
                                    myTicket.originName
                                } else {
                                    ""
                                }
                            )
                        )
                    )
                }
                is PassengerInfoProductOption -> {
                    actualProductOptionList.add(
                        option.copy()
                    )
                }
                is ProductNumberProductOption -> {
                    actualProductOptionList.add(
                        option.copy()
                    )
                }
                is PassengerCountProductOption -> {
                    // Only purchased tickets set a count. It comes from the last character alone,
                    // so a ticket ID ending in "12" gives 2.
                    actualProductOptionList.add(
                        option.copy(actualData = when (myTicket) {
                            is PurchasedMyTicket -> {
                                // The passenger count is the last character of the ticket ID
                                myTicket.ticketId[myTicket.ticketId.length - 1] - '0'
                            }
                            else -> {
                                null
                            }
                        })
                    )
                }
                else -> {}
            }
        }

        // All options of the copy become configurable, and both custom lists are emptied. Only
        // children that list the ticket's price level remain, which may leave none.
        val productCopy = originalProduct.copy(
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList(),
            configurableOptions = actualProductOptionList,
            childProducts = originalProduct.childProducts.filter { it.priceLevels.contains(myTicket.priceLevel) }
        )

        return Pair(productCopy, null)
    }

    /**
     * Returns the first error found, or null. The permission check runs only when login parameters
     * are given, and its error stops the method before any child is selected.
     */
    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {
        if (loginParameters != null) {
            val belteriaError = checkPermissions(product, loginParameters, personalizationBackend)

            if (belteriaError != null) {
                return belteriaError
            }
        }

        // A direct purchase selects its child here, after the permission check has passed.
        if(isDirectPurchase) {
            setSelectedChild(product)
        }

        return null
    }

    /**
     * Returns an error or null. The product's active child, main ticket detail and price are
     * changed in place.
     */
    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {
        when {
            // A direct purchase of a product without children gets a child made from the product
            // itself: its EFA ID, name and main ticket detail.
            isDirectPurchase && product.childProducts.isEmpty() -> {
                product.activeChildProduct =
                    ChildProduct(
                        product.efaId,
                        name = product.name,
                        ticketDetail = product.mainTicketDetail
                    )
                // The price is set only when the main detail has a gross price.
                if (product.mainTicketDetail?.priceBrutto != null) {
                    product.activeChildProduct!!.price = product.mainTicketDetail.price
                }
            }
            else -> {
                // The order time for the details request comes from this option when the product
                // has one.
                val dateTimeProductOption = product.searchForProductOption("DateTime") as DateTimeProductOption?
                val activeChildResultPair = if (!isDirectPurchase && product.activeChildProduct != null) {
                    null
                } else {
                    getActiveChildProduct(product)
                }
                // An error from resolution is returned before anything on the product changes.
                if (activeChildResultPair?.second != null) {
                    return activeChildResultPair.second
                }
                // A direct purchase must resolve a child. A non-direct one may go on to use its
                // existing child.
                if (isDirectPurchase && activeChildResultPair?.first == null) {
                    return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
                }
                logger.debug { "activechild result=${activeChildResultPair?.first?.toString()}" }

                // A direct purchase whose active child is unchanged needs no new ticket details
                if (!isDirectPurchase || product.activeChildProduct?.efaId != activeChildResultPair?.first?.efaId
                ) {
                    // Only a non-direct purchase keeps its existing child here. A direct purchase
                    // takes the resolved one.
                    val tempActiveChild = if (!isDirectPurchase && product.activeChildProduct != null) {
                        product.activeChildProduct
                    } else {
                        activeChildResultPair?.first
                    }
                    logger.debug { "tempactivechild !=null ->${tempActiveChild != null}" }
                    // Without a resolved or an already active child, no combination is available.
                    if (tempActiveChild == null) {
                        return TicketingError(TicketingErrorCodes.NotValidCombination.code, "")
                    }

                    // `efaBackend` must be non-null on this path, or the `!!` throws. A null
                    // tariff is sent as an empty string, and a missing DateTime option falls back
                    // to a new `DateTime()`.
                    val requestResultPair = DefaultTicketingEfaNetworkProvider(efaBackend!!).requestTicketDetails(
                        product.tariff ?: "",
                        tempActiveChild.efaId,
                        dateTimeProductOption?.getOrderDateTime() ?: DateTime()
                    )

                    // On a request error the product keeps its previous child and detail.
                    if (requestResultPair.second != null) {
                        return requestResultPair.second!!
                    }

                    // The new child takes its price and detail from the fetched details. The
                    // product's main detail and active child are then updated together, so both
                    // refer to the same fetch.
                    val newActiveChild =
                        tempActiveChild.copy(
                            price = requestResultPair.first.price,
                            ticketDetail = requestResultPair.first
                        )

                    product.mainTicketDetail = requestResultPair.first
                    product.activeChildProduct = newActiveChild
                }
            }
        }

        // The credit check runs only when there is an active child and the total credit is above
        // 1. `efaBackend` must then be non-null as well, and the method still returns null
        // afterwards.
        if(product.activeChildProduct != null && product.totalCredit > 1) {
            checkAndAdjustAvailableCredit(product, efaBackend!!, shopBackend, loginParameters, shoppingCart)
        }

        return null
    }
}
