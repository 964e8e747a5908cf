/*
 * Builds and fills in the product options of products whose tariff matches tariffKey. It uses the
 * EFA backend through DefaultTicketingEfaNetworkProvider to fetch ticket-type lists and ticket
 * details. Options are first created from a blueprint JSON object. validateProduct then fills them
 * from backend results, and setUpActiveChildProduct prices the chosen child product and stores the
 * fetched detail on the product. For a direct purchase with a RelationId TicketType option, the
 * flow spans calls: the first validation only loads the ticket-type list, and details are fetched
 * once a type has been chosen. The remaining methods rebuild a product from a data form, a credit
 * ticket or a bought ticket by copying the matching original product's options with values taken
 * from that source.
 */
package net.belteria.ticketing.validator

import java.util.ArrayList

import kotlin.Pair

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive

import net.belteria.common.error.BelteriaError
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.efa.model.EFA
import net.belteria.ticketing.AuthorizationPermissionProductionOption
import net.belteria.ticketing.ChildProduct
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.EavCodeProductOption
import net.belteria.ticketing.ExtraTariffAreasProductOption
import net.belteria.ticketing.PassengerCountProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.Price
import net.belteria.ticketing.PriceLevel
import net.belteria.ticketing.PriceLevelCodeProductOption
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.Product
import net.belteria.ticketing.ProductDescription
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.RelationIdTicketTypeProductionOption
import net.belteria.ticketing.RelationIdValueProductionOption
import net.belteria.ticketing.RouteAreasProductOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.blueprint.ParentProductBlueprint
import net.belteria.ticketing.data.LoginParameters
import net.belteria.ticketing.data.ProductDataForm
import net.belteria.ticketing.data.RelationArea
import ticketing.data.TicketStop
import net.belteria.ticketing.data.shop.CreditMyTicket
import net.belteria.ticketing.data.shop.MyTicket
import net.belteria.ticketing.data.shop.PurchasedMyTicket
import net.belteria.ticketing.data.shop.ShoppingCart
import net.belteria.ticketing.error.ProductDataFormError
import net.belteria.ticketing.error.ProductDataFormErrorCodes
import net.belteria.ticketing.error.TicketingError
import net.belteria.ticketing.error.TicketingErrorCodes
import net.belteria.ticketing.extension.add
import net.belteria.ticketing.extension.searchForProductOption
import net.belteria.ticketing.extension.toStringMap
import net.belteria.ticketing.http.model.PersonalizationBackend
import net.belteria.ticketing.http.model.ShopBackend
import net.belteria.ticketing.provider.network.DefaultTicketingEfaNetworkProvider

/**
 * Products are tied to this validator by tariffKey, which each product lookup below compares
 * ignoring case, so "wtb" and "WTB" both match.
 */
class WTBTariffValidator: TariffValidator() {
    override val tariffKey: String = "WTB"

    /**
     * Both branches force efaBackend non-null with !!, so a null backend throws
     * NullPointerException. personalizationBackend and loginParameters are not read. A direct
     * purchase sets up the relation-id options and their dependent options; otherwise only the
     * extra tariff and route areas are filled.
     */
    override suspend fun validateProduct(
        product: Product,
        isDirectPurchase: Boolean,
        personalizationBackend: PersonalizationBackend?,
        efaBackend: EFA?,
        loginParameters: LoginParameters?
    ): BelteriaError? {
        return if (isDirectPurchase) {
            setUpRelationIdProductOption(product, efaBackend!!)
        } else {
            setUpExtraTariffItems(product, efaBackend!!)
        }
    }

    /**
     * Handles the two shapes of RelationId option in turn: first a TicketType option, whose types
     * come from the backend, then a Value option, whose areas come from the blueprint. Both parts
     * can run in one call. Loading the ticket-type list returns at once, so the Value part is
     * skipped for that call. A backend error in any request also ends the method and is returned
     * as is.
     */
    private suspend fun setUpRelationIdProductOption(product: Product, efaBackend: EFA): BelteriaError? {
        var relationIdTicketTypeProductOption = product.searchForProductOption("RelationId", "TicketType")
        // The date time option supplies the order time for every request below; without it a
        // default DateTime() is sent.
        val dateTimeProductOption = product.searchForProductOption("DateTime") as DateTimeProductOption?
        val codeProductOption = product.searchForProductOption("PriceLevelCode") as PriceLevelCodeProductOption?

        if (relationIdTicketTypeProductOption != null) {
            // The bare cast checks the type and smart-casts the variable, so the block uses it as
            // RelationIdTicketTypeProductionOption. Any other type here throws ClassCastException.
            relationIdTicketTypeProductOption as RelationIdTicketTypeProductionOption
            if (relationIdTicketTypeProductOption.availableDataList.isEmpty()) {
                // First pass: no ticket types are loaded yet, so they are requested with the
                // lowercased tariff (a null tariff becomes an empty string) and stored. Nothing
                // else is filled until a later call finds a chosen type in actualData.
                val requestResult = DefaultTicketingEfaNetworkProvider(efaBackend)
                    .requestTicketType(
                        product.tariff?.lowercase() ?: "",
                        dateTimeProductOption?.getOrderDateTime() ?: DateTime(),
                        relationIdTicketTypeProductOption.type
                    )

                if (requestResult.second != null) return requestResult.second
                // When both elements of the result are null, the list stays empty and the next
                // call requests it again.
                if (requestResult.first != null)
                    relationIdTicketTypeProductOption.availableDataList = requestResult.first!!
                return null
            } else {
                // With types loaded but none chosen (actualData null), this branch changes nothing
                // and the method moves on to the Value option.
                if (relationIdTicketTypeProductOption.actualData != null) {
                    // Only the first relation key of the chosen ticket type is used as the area
                    // number; an empty or null list yields null here.
                    val relationIdChosen = relationIdTicketTypeProductOption.actualData?.relationKeys?.firstOrNull()?.id
                    // Details are requested for the chosen type's id and its first relation key.
                    // Here the tariff is passed unchanged, not lowercased as in the type request,
                    // and a missing type id becomes an empty string.
                    val requestResult = DefaultTicketingEfaNetworkProvider(efaBackend)
                        .requestTicketDetails(
                            product.tariff ?: "",
                            relationIdTicketTypeProductOption.actualData?.id ?: "",
                            dateTimeProductOption?.getOrderDateTime() ?: DateTime(),
                            relationIdChosen
                        )

                    if (requestResult.second != null) return requestResult.second
                    val ticketDetail = requestResult.first

                    // The EAV code comes from the chosen ticket type, not from the fetched detail,
                    // so it is set even when ticketDetail is null.
                    val eavCodeProductOption = product.searchForProductOption("EavCode")
                    if (eavCodeProductOption != null && relationIdTicketTypeProductOption.actualData != null) {
                        eavCodeProductOption as EavCodeProductOption

                        eavCodeProductOption.actualData = relationIdTicketTypeProductOption.actualData!!.properties.eavCode
                    }

                    val extraTariffProductOption = product.searchForProductOption("ExtraTariffAreas")
                    if (extraTariffProductOption != null) {
                        extraTariffProductOption as ExtraTariffAreasProductOption

                        // Scope areas are copied only when the first relation key of the detail
                        // has a non-empty list, so an empty answer keeps whatever the option held
                        // before. Route areas below follow the same rule.
                        if (!(ticketDetail?.relationKeys?.firstOrNull()?.scopeAreas.isNullOrEmpty())) {
                            extraTariffProductOption.actualData = ticketDetail?.relationKeys?.firstOrNull()?.scopeAreas
                        }
                    }

                    val routeAreasProductOption = product.searchForProductOption("RouteAreas")
                    if (routeAreasProductOption != null) {
                        routeAreasProductOption as RouteAreasProductOption

                        if (!(ticketDetail?.relationKeys?.firstOrNull()?.areas.isNullOrEmpty())) {
                            routeAreasProductOption.actualData = ticketDetail?.relationKeys?.firstOrNull()?.areas
                        }
                    }

                    // A detail without productId sets the product number to an empty string
                    // instead of keeping the old value.
                    val productNumberProductOption = product.searchForProductOption("ProductNumber")
                    if (productNumberProductOption != null && ticketDetail != null) {
                        productNumberProductOption as ProductNumberProductOption
                        productNumberProductOption.actualData = ticketDetail.properties.productId ?: ""
                    }

                    // Code precedence, traced: a detail with priceLevelCode "X" sets X. With only
                    // priceLevelPublished "Y", it sets Y. With neither, the detail's priceLevel is
                    // used, even if that is null. A fixed code option keeps its value.
                    if (codeProductOption != null
                        && !codeProductOption.isFixed && ticketDetail != null) {
                        if (ticketDetail.properties.priceLevelCode != null) {
                            codeProductOption.actualData = ticketDetail.properties.priceLevelCode
                        } else if (ticketDetail.properties.priceLevelPublished != null) {
                            codeProductOption.actualData = ticketDetail.properties.priceLevelPublished
                        } else codeProductOption.actualData = ticketDetail.priceLevel
                    }

                    val priceLevelProductOption = product.searchForProductOption("PriceLevel")
                    if (priceLevelProductOption != null) {
                        priceLevelProductOption as PriceLevelProductionOption
                        // PriceLevel wraps the raw priceLevel of the detail; a null detail or a
                        // null priceLevel gives null.
                        val priceLevel = requestResult.first?.priceLevel?.let{ priceLevel -> PriceLevel(value = priceLevel)}
                        if (!priceLevelProductOption.isFixed) {
                            priceLevelProductOption.actualData = priceLevel
                            // The option then offers exactly the level the backend returned, or
                            // none when the ticket detail has no priceLevel.
                            priceLevelProductOption.availablePriceLevels = listOfNotNull(priceLevel)
                        }

                        // This sits inside the PriceLevel check, so without a PriceLevel option no
                        // child product is set here. efaId is the chosen type's id and must be
                        // non-null for the !! to pass. areaNumber is the first relation key id, or
                        // an empty string when there is none.
                        product.activeChildProduct = relationIdTicketTypeProductOption.actualData?.id.let {
                            ChildProduct(
                                efaId = it!!,
                                areaNumber = relationIdChosen ?: ""
                            )
                        }
                    }
                }
            }
        }

        // search for the product option relation id in values and set up the specific properties
        var relationIdProductOption = product.searchForProductOption("RelationId", "Value")
        // The reassignment smart-casts the option; a different option type under RelationId/Value
        // throws ClassCastException.
        if (relationIdProductOption != null) {
            relationIdProductOption = relationIdProductOption as RelationIdValueProductionOption

            // The relation id prefers the first relation key of the stored main ticket detail and
            // falls back to the chosen area. areaNumber then prefers the active child's area.
            // Example: with no child, main key "7" and chosen area "9", the request is sent with
            // area "7".
            val relationId = product.mainTicketDetail?.relationKeys?.firstOrNull()?.id
                ?: relationIdProductOption.actualData?.id

            val areaNumber = product.activeChildProduct?.areaNumber ?: relationId

            // Details are requested for the active child's efaId when a child exists, otherwise
            // for the product's own efaId.
            val requestResult = DefaultTicketingEfaNetworkProvider(efaBackend)
                .requestTicketDetails(
                    product.tariff ?: "",
                    product.activeChildProduct?.efaId ?: product.efaId,
                    dateTimeProductOption?.getOrderDateTime() ?: DateTime(),
                    areaNumber
                )

            if (requestResult.second != null) return requestResult.second

            val ticketDetail = requestResult.first

            // edge case for an area value that has an id but no name
            if (ticketDetail != null && relationIdProductOption.actualData?.id != null) {
                // Only an empty name is filled in; a null name makes this comparison false and
                // stays null.
                if (relationIdProductOption.actualData?.name?.isEmpty() == true) {
                    // get the name of the chosen area from the ticket detail
                    val name = ticketDetail.relationKeys?.firstOrNull {
                        // The look-up checks every relation key of the detail for the chosen id,
                        // not only the first one.
                        it.id == relationIdProductOption.actualData?.id
                    }?.name
                    if (name != null) {
                        relationIdProductOption.actualData = RelationArea(
                            id = relationIdProductOption.actualData?.id,
                            name = name
                        )
                    }
                }
            }


            // set ExtraTariffArea and set list if it is on the ticketdetail
            val extraTariffProductOption = product.searchForProductOption("ExtraTariffAreas")
            if (extraTariffProductOption != null) {
                extraTariffProductOption as ExtraTariffAreasProductOption
                val extraTariffAreas = ticketDetail?.relationKeys?.firstOrNull()?.scopeAreas
                val test = product.mainTicketDetail?.relationKeys?.firstOrNull()?.scopeAreas
                // Areas are set unless both the fetched list and test are null or empty. The
                // fallback uses ?:, so test is taken only when the fetched list is null. Example:
                // fetched [] with test [a] sets [], while fetched null with test [a] sets [a].
                if (!(extraTariffAreas.isNullOrEmpty() && test.isNullOrEmpty())) {
                    extraTariffProductOption.actualData =
                        ticketDetail?.relationKeys?.firstOrNull()?.scopeAreas ?: test
                }
            }

            // set RouteAreas if it is on the ticketdetail
            val routeAreasProductOption = product.searchForProductOption("RouteAreas")
            if (routeAreasProductOption != null) {
                routeAreasProductOption as RouteAreasProductOption

                // Unlike the scope areas above, route areas here have no fallback to the main
                // ticket detail.
                if (!(ticketDetail?.relationKeys?.firstOrNull()?.areas.isNullOrEmpty())) {
                    routeAreasProductOption.actualData = ticketDetail?.relationKeys?.firstOrNull()?.areas
                }
            }

            // set ProductNumber if it is on the ticketDetail
            val productNumberProductOption = product.searchForProductOption("ProductNumber")
            if (productNumberProductOption != null && ticketDetail != null) {
                productNumberProductOption as ProductNumberProductOption
                productNumberProductOption.actualData = ticketDetail.properties.productId ?: ""
            }

            // check if price value is flexible and set value from request
            if (codeProductOption != null
                && !codeProductOption.isFixed && ticketDetail != null) {
                if (ticketDetail.properties.priceLevelCode != null) {
                    codeProductOption.actualData = ticketDetail.properties.priceLevelCode
                } else if (ticketDetail.properties.priceLevelPublished != null) {
                    codeProductOption.actualData = ticketDetail.properties.priceLevelPublished
                } else codeProductOption.actualData = ticketDetail.priceLevel
            }

            // set priceLevel if necessary
            val priceLevelProductOption = product.searchForProductOption("PriceLevel")
            if (priceLevelProductOption != null) {
                priceLevelProductOption as PriceLevelProductionOption
                val priceLevel = requestResult.first?.priceLevel?.let{ priceLevel -> PriceLevel(value = priceLevel)}
                // As in the ticket-type branch, a fixed price level is kept, and a ticket detail
                // without a priceLevel leaves the option with no level to offer.
                if (!priceLevelProductOption.isFixed) {
                    priceLevelProductOption.actualData = priceLevel
                    priceLevelProductOption.availablePriceLevels = listOfNotNull(priceLevel)
                }

                // let on a nullable id still runs when the id is null, so a child product is
                // always set here whenever a PriceLevel option exists. efaId falls back to the
                // product's efaId, and areaNumber falls back to the chosen area id or an empty
                // string.
                product.activeChildProduct = requestResult.first?.id.let { it ->
                    ChildProduct(
                        efaId = it ?: product.efaId,
                        areaNumber = relationIdProductOption.actualData?.id ?: ""
                    )
                }
            }
        }

        // Reaching this point means no backend error occurred. Options that got no matching data
        // keep their previous values.
        return null
    }

    // set up the extra tariff areas and route areas from the ticket details
    private suspend fun setUpExtraTariffItems(product: Product, efaBackend: EFA): BelteriaError? {
        // Only the Value shape of RelationId is handled on this path; a TicketType option gets no
        // data when the purchase is not direct.
        val relationIdProductOption = product.searchForProductOption("RelationId", "Value")
        val dateTimeProductOption = product.searchForProductOption("DateTime") as DateTimeProductOption?

        if (relationIdProductOption != null) {
            // Here the relation id comes only from the main ticket detail. The area sent prefers
            // the active child's area number.
            val relationId = product.mainTicketDetail?.relationKeys?.firstOrNull()?.id


            // Unlike the direct-purchase path, the product's own efaId is requested even when an
            // active child product exists.
            val requestResult = DefaultTicketingEfaNetworkProvider(efaBackend)
                .requestTicketDetails(
                    product.tariff ?: "",
                    product.efaId,
                    dateTimeProductOption?.getOrderDateTime() ?: DateTime(),
                    product.activeChildProduct?.areaNumber ?: relationId
                )

            if (requestResult.second != null) return requestResult.second
            val ticketDetail = requestResult.first

            // set ExtraTariffArea and set list if it is on the ticketdetail
            val extraTariffProductOption = product.searchForProductOption("ExtraTariffAreas")
            if (extraTariffProductOption != null) {
                extraTariffProductOption as ExtraTariffAreasProductOption
                val extraTariffAreas = ticketDetail?.relationKeys?.firstOrNull()?.scopeAreas
                val test = product.mainTicketDetail?.relationKeys?.firstOrNull()?.scopeAreas
                // Same rule as in the direct-purchase path: an empty but non-null fetched list is
                // chosen over test, and nothing is set when both are null or empty.
                if (!(extraTariffAreas.isNullOrEmpty() && test.isNullOrEmpty())) {
                    extraTariffProductOption.actualData =
                        ticketDetail?.relationKeys?.firstOrNull()?.scopeAreas ?: test
                }
            }

            // set RouteAreas if it is on the ticketdetail
            val routeAreasProductOption = product.searchForProductOption("RouteAreas") as RouteAreasProductOption?
            if (routeAreasProductOption != null && routeAreasProductOption.actualData == null) {
                // Route areas are filled only when the option has no value yet, so areas chosen
                // earlier survive. The main ticket detail's areas are used when the fetched list
                // is null.
                val routAreas = ticketDetail?.relationKeys?.firstOrNull()?.areas
                val test = product.mainTicketDetail?.relationKeys?.firstOrNull()?.areas
                if (!(routAreas.isNullOrEmpty() && test.isNullOrEmpty())) {
                    routeAreasProductOption.actualData =
                        ticketDetail?.relationKeys?.firstOrNull()?.areas ?: test
                }
            }

        }
        return null
    }

    /**
     * Prices the active child product from a fresh ticket detail for a direct purchase, once for a
     * TicketType option and once for a Value option, and stores that detail as the product's main
     * ticket detail. Both blocks and the credit check use efaBackend!!, so the backend must be set
     * whenever any of them runs. For a purchase that is not direct, only the credit check can run.
     */
    override suspend fun setUpActiveChildProduct(
        product: Product,
        isDirectPurchase: Boolean,
        efaBackend: EFA?,
        shopBackend: ShopBackend?,
        loginParameters: LoginParameters?,
        shoppingCart: ShoppingCart?
    ): BelteriaError? {
        val relationIdTicketTypeProductOption = product.searchForProductOption("RelationId", "TicketType") as RelationIdTicketTypeProductionOption?
        val eavCodeProductOption = product.searchForProductOption("EavCode")
        val priceLevelProductionOption = product.searchForProductOption("PriceLevel")
        val dateTimeProductOption = product.searchForProductOption("DateTime") as DateTimeProductOption?

        if (relationIdTicketTypeProductOption != null && isDirectPurchase) {
            // The detail is requested for the active child's efaId and area. With no active child,
            // the id is an empty string and the area is null.
            val requestResult = DefaultTicketingEfaNetworkProvider(efaBackend!!)
                .requestTicketDetails(
                    product.tariff ?: "",
                    product.activeChildProduct?.efaId ?: "",
                    dateTimeProductOption?.getOrderDateTime() ?: DateTime(),
                    product.activeChildProduct?.areaNumber
                )

            if (requestResult.second != null) return requestResult.second

            // As in validateProduct, the EAV code is taken from the chosen ticket type rather than
            // from the detail.
            if (eavCodeProductOption != null && relationIdTicketTypeProductOption.actualData != null) {
                eavCodeProductOption as EavCodeProductOption

                eavCodeProductOption.actualData = relationIdTicketTypeProductOption.actualData!!.properties.eavCode
            }

            // verify if given PriceLevel is the same as the received one
            if (priceLevelProductionOption != null) {
                priceLevelProductionOption as PriceLevelProductionOption
                val productPricelevel = requestResult.first?.priceLevel?.let { PriceLevel(value = it) }
                // A fixed price level must equal the level in the fetched detail. Example: a fixed
                // level with a detail lacking priceLevel compares against null and fails. A
                // failure returns NotValidCombination with an empty message before the child
                // product is touched.
                if (priceLevelProductionOption.isFixed && priceLevelProductionOption.actualData != productPricelevel)
                    return TicketingError(
                        TicketingErrorCodes.NotValidCombination.code, ""
                    )
            }

            // copy on a null child leaves activeChildProduct null. The price total is priceBrutto,
            // or 0.0 when the detail or its price is missing. Example: priceBrutto 12.5 gives a
            // total of 12.5.
            product.activeChildProduct = product.activeChildProduct?.copy(
                price = Price(total = requestResult.first?.priceBrutto ?: 0.0),
                name = product.name,
                ticketDetail = requestResult.first
            )

            product.mainTicketDetail = requestResult.first?.copy()
        }

        // Unlike the TicketType request, this request carries no area argument. If both RelationId
        // shapes exist, this second request overwrites activeChildProduct and mainTicketDetail.
        val relationIdProductOption = product.searchForProductOption("RelationId", "Value") as RelationIdValueProductionOption?
        if (relationIdProductOption != null && isDirectPurchase) {
            val requestResult = DefaultTicketingEfaNetworkProvider(efaBackend!!)
                .requestTicketDetails(
                    product.tariff ?: "",
                    product.activeChildProduct?.efaId ?: product.efaId,
                    dateTimeProductOption?.getOrderDateTime() ?: DateTime()
                )

            if (requestResult.second != null) return requestResult.second

            // When no child exists yet, one is created from the product's efaId and name. Its
            // areaNumber becomes the chosen area id below.
            val activeChildProduct = product.activeChildProduct ?: ChildProduct(
                efaId = product.efaId,
                name = product.name
            )
            product.activeChildProduct = activeChildProduct.copy(
                price = Price(total = requestResult.first?.priceBrutto ?: 0.0),
                name = product.name,
                ticketDetail = requestResult.first,
                areaNumber = relationIdProductOption.actualData?.id
            )

            product.mainTicketDetail = requestResult.first
        }

        // The credit check runs for both purchase kinds whenever a child product exists and
        // totalCredit is 2 or more. Its result is not returned; a null return from this method
        // only means no backend or price-level error occurred above.
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            checkAndAdjustAvailableCredit(product, efaBackend!!, shopBackend, loginParameters, shoppingCart)
        }

        return null
    }

    /**
     * Only the custom options are produced here; isExternal is passed through to
     * generateCustomProductOptions.
     */
    override fun generateConfigurableAndCustomProductOptions(
        blueprintObject: ParentProductBlueprint,
        blueprintListObject: JsonObject,
        isExternal: Boolean,
    ): List<ProductOption> {
        val configurableOptionList = mutableListOf<ProductOption>()

        configurableOptionList.addAll(
            generateCustomProductOptions(
                parentBlueprint = blueprintObject,
                blueprintListObject = blueprintListObject,
                isExternal = isExternal
            )
        )

        return configurableOptionList
    }

    /**
     * Reads each known key of the blueprint object and appends at most one option per key, in a
     * fixed order: RelationId, PriceLevel, OriginStop, ValidFrom, EavCode, ProductNumber,
     * RouteAreas, ExtraTariffArea, PriceLevelCode and TicketHolder. Absent keys add nothing.
     * parentBlueprint is not read.
     */
    override fun generateCustomProductOptions(
        parentBlueprint: ParentProductBlueprint?,
        blueprintListObject: JsonObject,
        isExternal: Boolean
    ): List<ProductOption> {
        val list = mutableListOf<ProductOption>()

        // relationId option
        if(blueprintListObject.containsKey(RELATIONID_OPTION_KEY)) {
            // RelationId must map to a JSON object. A JSON null or a primitive makes this cast
            // throw ClassCastException.
            val relationIdObj = blueprintListObject[RELATIONID_OPTION_KEY] as JsonObject?

            val type = relationIdObj?.let {
                // Each field accepts the capitalized key first and the lowercase key second.
                it["Type"] ?: it["type"]
            }?.jsonPrimitive?.content

            val ticketType = relationIdObj?.let {
                it["TicketType"] ?: it["tickettype"]
            }?.jsonPrimitive?.content

            // Hidden defaults to false. Content other than true or false makes boolean throw.
            val hidden = relationIdObj?.let {
                it["Hidden"] ?: it["hidden"]
            }?.jsonPrimitive?.boolean ?: false

            val valueList = relationIdObj?.let {
                it["Values"] ?: it["values"]
            } as JsonArray?

            // relationId
            when (type) {
                // The TicketType option starts without data; setUpRelationIdProductOption loads
                // its list from the backend.
                TICKETTYPE_VALUE -> {
                    list.add(
                        RelationIdTicketTypeProductionOption(
                            type = ticketType ?: "",
                            isVisible = !hidden
                        )
                    )
                }
                VALUE_VALUE -> {
                    val relationIdList = if (valueList != null) {
                        // Non-object entries are skipped. Example: Values
                        // [{"Value":"1","Name":"A"}, 5] gives one area with id 1 and name A, and
                        // that area becomes the preselected one.
                        val mapped = valueList.mapNotNull {
                            if (it is JsonObject) {
                                RelationArea(
                                    id = it["Value"]?.jsonPrimitive?.content,
                                    name = it["Name"]?.jsonPrimitive?.content
                                )
                            } else null
                        }
                        mapped
                    } else {
                        // Without Values the option offers no areas and has none preselected.
                        mutableListOf<RelationArea>()
                    }

                    list.add(
                        RelationIdValueProductionOption(
                            actualData = relationIdList.firstOrNull(),
                            availableDataList = relationIdList,
                            isVisible = !hidden
                        )
                    )
                }
            }
        }

        val priceLevelObj = blueprintListObject["PriceLevel"]
        // A PriceLevel option is added for any present value except an object whose Hidden is
        // true. Example: null or {"Hidden": false} adds one, and {"Hidden": true} does not. The
        // option starts with no levels, which validateProduct fills from ticket details.
        if (priceLevelObj != null && (priceLevelObj !is JsonObject || priceLevelObj["Hidden"]?.jsonPrimitive?.boolean != true)) {
            // priceLevel
            list.add(
                PriceLevelProductionOption(
                    availablePriceLevels = ArrayList()
                )
            )
        }

        // start stop
        if(blueprintListObject.containsKey(START_STOP_KEY)) {
            // An explicit JSON null adds a plain start stop option with no filter.
            if (blueprintListObject[START_STOP_KEY] is JsonNull) {
                list.add(
                    StartStopProductOption()
                )
            } else {
                val startStopObj = blueprintListObject[START_STOP_KEY] as JsonObject?
                // added without a start stop object or when it is explicitly marked as not hidden
                if (startStopObj == null || (startStopObj.containsKey("Hidden") && startStopObj["Hidden"]?.jsonPrimitive?.boolean != true)) {
                    // Example: {"Hidden": false} reaches this point, while {} and {"Hidden": true}
                    // add no start stop option.
                    val startStop = StartStopProductOption()
                    // A Filter object, when present, is turned into a string map that the option
                    // keeps as its filter.
                    val filterObj = startStopObj?.get("Filter") as JsonObject?
                    if (filterObj != null) {
                        startStop.filter = filterObj.toStringMap()
                    }
                    list.add(startStop)
                }
            }
        }

        // date time
        if (blueprintListObject.containsKey(VALID_FROM_OPTION_KEY)) {
            // ValidFrom must map to a JSON object; any other value makes this cast throw.
            val validFromObj = blueprintListObject[VALID_FROM_OPTION_KEY] as JsonObject
            // PreSale "3d" becomes 3 after every "d" is removed, and text that is then not a
            // number gives null. For internal blueprints, DateTime().add(days = 3) becomes the
            // latest date; external ones get none.
            val preSaleDays = validFromObj["PreSale"]?.jsonPrimitive?.content?.replace("d", "")?.toIntOrNull()
            val timeType = validFromObj["Type"]?.jsonPrimitive?.content
            val minDateTime = if (!isExternal && preSaleDays != null) {
                DateTime().add(days = preSaleDays)
            } else null
            // Type "date" builds a fixed-time option, "month" builds a month-and-year option, and
            // any other or missing type builds a date-and-time option. Each uses DateTime() as the
            // earliest date for internal blueprints and no earliest date for external ones.
            val dateTimeOption = when (timeType) {
                DAY_VALUE -> {
                    // The fixed time is a DateTime with hour and minute set to zero.
                    val orderDateTime = DateTime(hour = 0, minute = 0)
                    val validFrom = if (!isExternal) DateTime() else null
                    DateTimeProductOption.createFixedTime(
                        fixedTime = orderDateTime,
                        earliestDate = validFrom,
                        latestDate = minDateTime
                    )
                }
                MONTH_VALUE -> {
                    val orderDateTime = DateTime(hour = 0, minute = 0)
                    val validFrom = if (!isExternal) DateTime() else null
                    DateTimeProductOption.createMonthAndYear(
                        latestDate = minDateTime,
                        fixedTime = orderDateTime,
                        earliestDate = validFrom
                    )
                }
                else -> {
                    val validFrom = if (!isExternal) DateTime() else null
                    DateTimeProductOption.createDateAndTime(
                        latestDate = minDateTime,
                        earliestDate = validFrom
                    )
                }
            }

            // valid from and order date time
            list.add(
                dateTimeOption
            )
        }

        // eav
        val eavObject = blueprintListObject["EavCode"]
        // EavCode takes three shapes. An object whose first Values entry has a Value gives a fixed
        // option. A JSON null gives a hidden empty option. A primitive such as "A1" gives a hidden
        // option fixed to that content.
        if (eavObject is JsonObject) {
            // eav
            val hidden = (eavObject["Hidden"] ?: eavObject["hidden"])?.jsonPrimitive?.boolean ?: false
            val valueList = eavObject["Values"] as? JsonArray

            // An object without Values, or whose first entry lacks Value, gives an option that is
            // not fixed and has no data, visible unless Hidden is true.
            val eavCodeObject = valueList?.firstOrNull() as? JsonObject
            val eavCodeValue = eavCodeObject?.get("Value")?.jsonPrimitive?.content
            list.add(
                EavCodeProductOption(
                    isFixed = eavCodeValue != null,
                    isVisible = !hidden,
                    actualData = eavCodeValue,
                    initialData = eavCodeValue,
                )
            )
        } else if (eavObject is JsonNull) {
            list.add(
                EavCodeProductOption(
                    isVisible = false
                )
            )
        }   else if (eavObject is JsonPrimitive) {
            list.add(
                EavCodeProductOption(
                    isFixed = true,
                    isVisible = false,
                    actualData = eavObject.content,
                    initialData = eavObject.content
                )
            )
        }

        // product number
        val productNumberObject = blueprintListObject["ProductNumber"]
        // ProductNumber follows the same three shapes as EavCode; a fixed number is not
        // overwritten by ticket details only if code elsewhere checks isFixed, which
        // validateProduct does not do for this option.
        if (productNumberObject is JsonObject) {
            // product number
            val hidden = (productNumberObject["Hidden"] ?: productNumberObject["hidden"])?.jsonPrimitive?.boolean ?: false
            val valueList = productNumberObject["Values"] as? JsonArray

            val productNumberValue = valueList?.firstOrNull() as? JsonObject
            val productNumber = productNumberValue?.get("Value")?.jsonPrimitive?.content
            list.add(
                ProductNumberProductOption(
                    isFixed = productNumber != null,
                    isVisible = !hidden,
                    actualData = productNumber,
                    initialData = productNumber,
                )
            )
        } else if (productNumberObject is JsonNull) {
            list.add(
                ProductNumberProductOption(
                    isVisible = false
                )
            )
        }   else if (productNumberObject is JsonPrimitive) {
            list.add(
                ProductNumberProductOption(
                    isFixed = true,
                    isVisible = false,
                    actualData = productNumberObject.content,
                    initialData = productNumberObject.content
                )
            )
        }

        // RouteAreas and ExtraTariffArea options are always hidden; validateProduct fills their
        // values from ticket details.
        if (blueprintListObject.containsKey(ROUTE_AREAS_KEY)) {
            list.add(
                RouteAreasProductOption(
                    isVisible = false
                )
            )
        }

        if (blueprintListObject.containsKey(EXTRA_TARIFF_AREAS_KEY)) {
            list.add(
                ExtraTariffAreasProductOption(
                    isVisible = false,
                    isEnabled = true
                )
            )
        }


        // price level code
        val priceLevelCodeObject = blueprintListObject["PriceLevelCode"]
        // PriceLevelCode follows the same three shapes. A fixed code is left untouched by
        // validateProduct, while an unfixed one is filled from the ticket detail.
        if (priceLevelCodeObject is JsonObject) {
            val hidden = (priceLevelCodeObject["Hidden"] ?: priceLevelCodeObject["hidden"])?.jsonPrimitive?.boolean ?: false
            val valueList = priceLevelCodeObject["Values"] as? JsonArray

            val productNumber = (valueList?.firstOrNull() as? JsonObject)?.get("Value")?.jsonPrimitive?.content
            list.add(
                PriceLevelCodeProductOption(
                    isFixed = productNumber != null,
                    isVisible = !hidden,
                    actualData = productNumber,
                    initialData = productNumber,
                )
            )
        } else if (priceLevelCodeObject is JsonNull) {
            list.add(
                PriceLevelCodeProductOption(
                    isVisible = false
                )
            )
        }   else if (priceLevelCodeObject is JsonPrimitive) {
            list.add(
                PriceLevelCodeProductOption(
                    isFixed = true,
                    isVisible = false,
                    actualData = priceLevelCodeObject.content,
                    initialData = priceLevelCodeObject.content
                )
            )
        }

        // The TicketHolder key adds a passenger info option with default settings, whatever value
        // it holds.
        if (blueprintListObject.containsKey(PASSENGER_INFO_KEY)) {
            list.add(
                PassengerInfoProductOption()
            )
        }

        return list
    }

    /**
     * Finds the original product by exact efaId and matching tariff, and if none matches, retries
     * with the part before the first dash. Example: efaId "A-2" with no exact match looks for "A".
     * An efaId without a dash repeats the same search. An empty efaId returns null without
     * searching. isDirectPurchase is not read.
     */
    override fun getOriginalProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isDirectPurchase: Boolean
    ): Product? {
        val efaId = productDataForm.efaId

        return if (efaId.isNotEmpty()) {
            var foundProduct = productList.firstOrNull {
                it.efaId == efaId && it.tariff.equals(tariffKey, ignoreCase = true)
            }

            if (foundProduct == null) {
                val fewerEfaId = efaId.split("-").first()
                foundProduct = productList.firstOrNull {
                    it.efaId == fewerEfaId && it.tariff.equals(tariffKey, ignoreCase = true)
                }
            }
            foundProduct
        } else null
    }

    /**
     * Rebuilds a product from a data form. It finds the original product, checks the area
     * restriction, fetches ticket details only to get the price level code, checks the required
     * data, and then copies each option filled from the form. Errors are NoMatchingProduct,
     * AreaRestrictionNotMet, or whatever the required-data checks return. On success the first
     * element holds the rebuilt product and the second is null.
     */
    override suspend fun validateProductDataForm(
        productDataForm: ProductDataForm,
        originalTripResultsProductList: List<Product>,
        productDescriptions: Map<String, ProductDescription>,
        efa: EFA
    ) : Pair<Product?, BelteriaError?> {
        val originalProduct = getOriginalProduct(
            productDataForm = productDataForm,
            productList = originalTripResultsProductList,
            isDirectPurchase = false
        ) ?: return Pair(null, ProductDataFormError(
            ProductDataFormErrorCodes.NoMatchingProduct.code,
            "There isn't a matching product"))

        // A product without an area restriction accepts any form. Otherwise the form must carry
        // the same restriction ignoring case, so "ABC" matches "abc".
        if (originalProduct.areaRestriction != null
            && !originalProduct.areaRestriction.equals(productDataForm.areaRestriction, ignoreCase = true)) {
            return Pair(null, ProductDataFormError(
                ProductDataFormErrorCodes.AreaRestrictionNotMet.code,
                "The area restriction of the data form does not match the product's restriction"))
        }

        // get ticketDetails to find out the price level code
        val requestResult = DefaultTicketingEfaNetworkProvider(efa)
            .requestTicketDetails(
                originalProduct.tariff ?: "",
                productDataForm.efaId,
                ISO8601Formatter.parse(productDataForm.validFrom) ?: DateTime(),
                productDataForm.areaNumber
            )

        // Only the detail is read from the result. When it is null, the price level code option
        // below gets null. A validFrom that parses to null is sent as a default DateTime().
        val ticketDetail = requestResult.first
        val newProductOptionList = mutableListOf<ProductOption>()
        val productOptionList = originalProduct.allProductOptions()

        // Missing child data is checked once, before any option. Then each option is checked in
        // turn, and the first failing option ends the method with its error.
        val missingDataError = hasRequiredChildProductData(productDataForm, productOptionList)
        if (missingDataError != null) {
            return Pair(null, missingDataError)
        }

        productOptionList.forEach {
            val requiredOptions = hasRequiredProductOptionData(it, productDataForm)
            if (!requiredOptions.first) {
                return Pair(null, requiredOptions.second)
            }
            // Options of types not listed here are dropped from the new list. For example, a
            // RelationId TicketType option is checked for relation areas above but not carried
            // over.
            when (it) {
                is DateTimeProductOption -> {
                    // if valid from date is required, choose the given validFrom date
                    val validFrom = ISO8601Formatter.parse(productDataForm.validFrom)
                    // if order date time is required, choose the given validFrom date as well
                    val orderDateTime = ISO8601Formatter.parse(productDataForm.validFrom)
                    // Valid from and order time both come from the same validFrom string. A parse
                    // result of null leaves both null.
                    val dateTimeProductOption = it.copy(
                        earliestDate = validFrom,
                        fixedTime = orderDateTime,
                        isVisible = true,
                        actualData = orderDateTime,
                        initialData = orderDateTime
                    )
                    newProductOptionList.add(dateTimeProductOption)
                }

                is RelationIdValueProductionOption -> {
                    // Only the first relation key of the form is used; with none, id and name are
                    // empty strings. The option is then fixed to that single area.
                    val actualData = RelationArea(
                        id = productDataForm.relationKeys.firstOrNull()?.id ?: "",
                        name = productDataForm.relationKeys.firstOrNull()?.name ?: ""
                    )
                    val relationIdProductOption = it.copy(
                        isFixed = true,
                        actualData = actualData,
                        initialData = actualData,
                        availableDataList = listOf(actualData)
                    )
                    newProductOptionList.add(relationIdProductOption)
                }

                is PriceLevelProductionOption -> {
                    // The form's price level becomes the only offered level and is fixed.
                    val actualData = PriceLevel(
                        value = productDataForm.priceLevel
                    )
                    val priceLevelProductOption = it.copy(
                        isFixed = true,
                        availablePriceLevels = listOf(PriceLevel(value = productDataForm.priceLevel)),
                        actualData =  actualData,
                        initialData = actualData
                    )
                    newProductOptionList.add(priceLevelProductOption)
                }

                is PriceLevelCodeProductOption -> {
                    // The code comes from the fetched ticket detail, not from the form, and the
                    // option keeps its original isFixed.
                    val priceLevelCodeProductOption = it.copy(
                        actualData = ticketDetail?.properties?.priceLevelCode,
                    )
                    newProductOptionList.add(priceLevelCodeProductOption)
                }

                is EavCodeProductOption -> {
                    val eavProductOption = it.copy(
                        isFixed = true,
                        actualData = productDataForm.eavCode,
                        initialData = productDataForm.eavCode
                    )
                    newProductOptionList.add(eavProductOption)
                }

                is ProductNumberProductOption -> {
                    // The product number is fixed to the form's value, even when that value is
                    // null.
                    val eavProductOption = it.copy(
                        isFixed = true,
                        actualData = productDataForm.productNumber,
                        initialData = productDataForm.productNumber
                    )
                    newProductOptionList.add(eavProductOption)
                }

                is StartStopProductOption -> {
                    newProductOptionList.add(
                        it.copy(
                            isVisible = true,
                            actualData = productDataForm.originStop,
                            initialData = productDataForm.originStop,
                        )
                    )
                }

                is ExtraTariffAreasProductOption -> {
                    // Extra tariff areas keep their values but become editable and enabled.
                    it.copy(
                        isFixed = false,
                        isEnabled = true
                    ).let {
                        newProductOptionList.add(it)
                    }
                }

                is RouteAreasProductOption -> {
                    // Route areas come from the first relation key of the form, or are null when
                    // the form has none.
                    val relationKey = productDataForm.relationKeys.firstOrNull()
                    it.copy(
                        isFixed = false,
                        actualData = relationKey?.areas
                    ).let {
                        newProductOptionList.add(it)
                    }
                }

                is PassengerInfoProductOption -> {
                    it.copy().let {
                        newProductOptionList.add(it)
                    }
                }

                is AuthorizationPermissionProductionOption -> {
                    it.copy().let {
                        newProductOptionList.add(it)
                    }
                }
                else -> {}
            }
        }

        // ticketName is used only when non-empty; otherwise the original product's name is used.
        // priceLevels holds just the form's single level, and the price total comes from the form.
        val childProduct = ChildProduct (
            efaId = productDataForm.efaId,
            areaNumber = productDataForm.areaNumber,
            name = productDataForm.ticketName?.takeIf { name -> name.isNotEmpty() } ?: originalProduct.name,
            description = originalProduct.description,
            shortDescription = originalProduct.shortDescription,
            price = Price(total = productDataForm.price),
            numberOfPassenger = productDataForm.passengerCount,
            useQuota = productDataForm.useQuota,
            priceLevels = listOf(productDataForm.priceLevel)
        )

        // All options end up in configurableOptions because both custom option lists are cleared.
        val childAndParentProducts = originalProduct.copy(
            configurableOptions = newProductOptionList,
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList(),
            activeChildProduct = childProduct
        )

        return Pair(childAndParentProducts,null)
    }

    /**
     * Rebuilds a product from a credit ticket without any backend call. ticketId must be
     * non-empty, and the original product is the one whose efaId equals the ticket's ticketClass
     * with matching tariff. Values come from the first purchased ticket and the credit ticket's
     * price level.
     */
    override fun validateCreditMyTicketForProduct(
        creditTicket: CreditMyTicket,
        originalProductList: List<Product>
    ): Pair<Product?, BelteriaError?> {
        if (!(creditTicket.ticketId.isNotEmpty())) return Pair(
            null,
            ProductDataFormError(
                ProductDataFormErrorCodes.NotValidEfaId.code,
                "Efa id is not valid"
            )
        )

        val originalProduct = originalProductList.firstOrNull {
            it.efaId == creditTicket.ticketClass && it.tariff.equals(tariffKey, ignoreCase = true)
        } ?: return Pair(null, ProductDataFormError(
            ProductDataFormErrorCodes.NoMatchingProduct.code,
            "There isn't a matching product"))

        // Only the first purchased ticket is read. An empty purchasedMyTickets list makes first()
        // throw NoSuchElementException.
        val purchasedTicket = creditTicket.purchasedMyTickets.first()
        val newProductOptionList = mutableListOf<ProductOption>()

        originalProduct.allProductOptions().forEach {
            when (it) {
                is DateTimeProductOption -> {
                    // The date time option is typed as date and time, hidden, fixed and cleared,
                    // so no date is preset for a credit ticket.
                    val dateTimeProductOption = it.copy(
                        type = DateTimeProductOption.Type.DATE_TIME,
                        isVisible = false,
                        isFixed = true,
                        initialData = null,
                        actualData = null
                    )
                    newProductOptionList.add(dateTimeProductOption)
                }

                is RelationIdTicketTypeProductionOption -> {
                    // The ticket type option is carried over unchanged.
                    val relationIdTicketTypeProductOption = it.copy()
                    newProductOptionList.add(relationIdTicketTypeProductOption)
                }

                is RelationIdValueProductionOption -> {
                    // The area is fixed to the purchased ticket's area number and name, for both
                    // actual and initial data.
                    val relationIdProductOption = it.copy(
                        isFixed = true,
                        actualData = RelationArea(
                            id = purchasedTicket.areaNumber,
                            name = purchasedTicket.areaName
                        ),
                        initialData = RelationArea(
                            id = purchasedTicket.areaNumber,
                            name = purchasedTicket.areaName
                        )
                    )
                    newProductOptionList.add(relationIdProductOption)
                }

                is PriceLevelProductionOption -> {
                    val actualData = PriceLevel(
                        value = creditTicket.priceLevel
                    )
                    val priceLevelProductOption = it.copy(
                        isFixed = true,
                        availablePriceLevels = listOf(actualData),
                        actualData =  actualData,
                        initialData = actualData
                    )
                    newProductOptionList.add(priceLevelProductOption)
                }

                is PriceLevelCodeProductOption -> {
                    // The code is set to the same value as the price level option, while the
                    // option keeps its original isFixed.
                    val priceLevelCodeProductOption = it.copy(
                        actualData = creditTicket.priceLevel,
                        initialData = creditTicket.priceLevel
                    )
                    newProductOptionList.add(priceLevelCodeProductOption)
                }

                is EavCodeProductOption -> {
                    val eavProductOption = it.copy(
                        isFixed = true,
                        actualData = purchasedTicket.eavCode,
                        initialData = purchasedTicket.eavCode
                    )
                    newProductOptionList.add(eavProductOption)
                }

                is ProductNumberProductOption -> {
                    val eavProductOption = it.copy(
                        isFixed = true,
                        actualData = purchasedTicket.productNumber,
                        initialData = purchasedTicket.eavCode
                    )
                    newProductOptionList.add(eavProductOption)
                }

                is StartStopProductOption -> {
                    // NO START STOP OPTION for CREDIT TICKET
                }

                is ExtraTariffAreasProductOption -> {
                    // NO EXTRA TARIFF AREA OPTION for CREDIT TICKET
                }

                is RouteAreasProductOption -> {
                    // Route areas come from the purchased ticket and stay hidden and not fixed.
                    it.copy(
                        isVisible = false,
                        isFixed = false,
                        actualData = purchasedTicket.routeAreas,
                        initialData = purchasedTicket.routeAreas
                    ).let {
                        newProductOptionList.add(it)
                    }
                }

                is PassengerInfoProductOption -> {
                    it.copy().let {
                        newProductOptionList.add(it)
                    }
                }
                else -> {}
            }
        }

        // The child's efaId is the credit ticket's ticketId, not the product's, and no price is
        // passed. An empty or null ticketName falls back to the original product's name.
        val childProduct = ChildProduct(
            efaId = creditTicket.ticketId,
            areaNumber = purchasedTicket.areaNumber,
            name = purchasedTicket.ticketName.takeIf { it.isNullOrEmpty().not() }?: originalProduct.name,
            description = originalProduct.description,
            shortDescription = originalProduct.shortDescription,
            priceLevels = listOf(creditTicket.priceLevel),
        )

        val childAndParentProducts = originalProduct.copy(
            configurableOptions = newProductOptionList,
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList(),
            activeChildProduct = childProduct
        )

        return Pair(childAndParentProducts,null)
    }

    /**
     * Prepares a product to buy again from a ticket the user holds. It finds the original by
     * ticketClass and matching tariff, copies the options, and preselects values from the ticket.
     * Origin stop, matching area and passenger count are taken only when the ticket is a
     * PurchasedMyTicket. Option types not listed are dropped.
     */
    override suspend fun repurchaseProductFromMyTicket(
        myTicket: MyTicket,
        originalProductList: List<Product>,
        efaBackend: EFA
    ): Pair<Product?, BelteriaError?> {
        val originalProduct = originalProductList.firstOrNull {
            it.efaId == myTicket.ticketClass && it.tariff.equals(tariffKey, ignoreCase = true)
        } ?: return Pair(null, ProductDataFormError(
            ProductDataFormErrorCodes.NoMatchingProduct.code,
            "There isn't a matching product"))

        val newProductOptionList = mutableListOf<ProductOption>()

        originalProduct.allProductOptions().forEach {
            when (it) {
                is DateTimeProductOption -> {
                    val dateTimeProductOption = it.copy()
                    newProductOptionList.add(dateTimeProductOption)
                }

                is PriceLevelProductionOption -> {
                    // The ticket's price level is preselected and offered as the only level; the
                    // option keeps its original isFixed.
                    val actualData = PriceLevel(value = myTicket.priceLevel)
                    val priceLevelProductOption = it.copy(
                        availablePriceLevels = listOf(PriceLevel(value = myTicket.priceLevel)),
                        actualData =  actualData
                    )
                    newProductOptionList.add(priceLevelProductOption)
                }

                is RelationIdTicketTypeProductionOption -> {
                    val relationIdTicketTypeProductOption = it.copy()

                    // Ticket types are requested with a default DateTime() and the lowercased
                    // tariff. When the request gives no list, the option is added as copied.
                    val requestResult = DefaultTicketingEfaNetworkProvider(efaBackend)
                        .requestTicketType(
                            myTicket.tariff.lowercase(),
                            DateTime(),
                            relationIdTicketTypeProductOption.type
                        )


                    if (requestResult.first != null) {
                        relationIdTicketTypeProductOption.availableDataList = requestResult.first!!
                        if (myTicket is PurchasedMyTicket) {
                            // The chosen type is the one whose first relation key id equals the
                            // ticket's area number. No match sets actualData to null.
                            val area = requestResult.first?.firstOrNull {
                                it.relationKeys?.firstOrNull()?.id == myTicket.areaNumber
                            }
                            relationIdTicketTypeProductOption.actualData = area
                        }
                    }

                    newProductOptionList.add(relationIdTicketTypeProductOption)
                }

                is RelationIdValueProductionOption -> {
                    // actualData must be set, since !! throws otherwise. The chosen area becomes
                    // the only one offered.
                    val relationIdProductOption = it.copy(
                        availableDataList = listOf(it.actualData!!),
                    )
                    newProductOptionList.add(relationIdProductOption)
                }

                is EavCodeProductOption -> {
                    val eavCodeProductOption = it.copy()
                    newProductOptionList.add(eavCodeProductOption)
                }

                is RouteAreasProductOption -> {
                    val routeAreasProductOption = it.copy()
                    newProductOptionList.add(routeAreasProductOption)
                }

                is PassengerInfoProductOption -> {
                    val passengerInfoProductOption = it.copy()
                    newProductOptionList.add(passengerInfoProductOption)
                }

                is ProductNumberProductOption -> {
                    val productNumberProductOption = it.copy()

                    newProductOptionList.add(productNumberProductOption)
                }

                is StartStopProductOption -> {
                    // The start stop is taken from origin and originName; other kinds of MyTicket
                    // get an empty name and id.
                    val startStopProductOption = it.copy(
                        actualData = TicketStop(name = (myTicket as? PurchasedMyTicket)?.originName?: "", id = (myTicket as? PurchasedMyTicket)?.origin?: "")
                    )
                    newProductOptionList.add(startStopProductOption)
                }

                is PassengerCountProductOption -> {
                    // the passenger count is the last character of the ticket id
                    val passengerCountProductOption = it.copy(
                        actualData = (myTicket as? PurchasedMyTicket)?.ticketId?.let { it.get(it.length-1) - '0' }
                    )
                    // Example: a ticket id ending in "2" gives '2' - '0' = 2. Other kinds of
                    // MyTicket leave the count null.
                    newProductOptionList.add(passengerCountProductOption)
                }
                else -> {}
            }
        }

        // Both custom option lists are cleared, so only the options handled above remain.
        val childAndParentProducts = originalProduct.copy(
            configurableOptions = newProductOptionList,
            customRequiredOptions = emptyList(),
            customOptionalOptions = emptyList(),
        )

        return Pair(childAndParentProducts,null)
    }

    /**
     * Returns (true, null) when the form holds what the option needs, otherwise (false, error).
     * DateTime needs a non-empty validFrom, PriceLevel needs a non-empty priceLevel, and a
     * RelationId TicketType option needs areas on the first relation key. Every other option
     * passes.
     */
    override fun hasRequiredProductOptionData(
        prOption: ProductOption,
        productDataForm: ProductDataForm,
    ) : Pair<Boolean, BelteriaError?> {
        when (prOption) {
            is DateTimeProductOption -> {
                return Pair(
                    productDataForm.validFrom.isNotEmpty(),
                    if (productDataForm.validFrom.isEmpty()) {
                        ProductDataFormError(
                            ProductDataFormErrorCodes.EmptyValidFromDate.code,
                            "ValidFrom date is empty"
                        )
                    } else null
                )
            }
            is PriceLevelProductionOption -> {
                return Pair(
                    productDataForm.priceLevel.isNotEmpty(),
                    if (productDataForm.priceLevel.isEmpty()) {
                        ProductDataFormError(
                            ProductDataFormErrorCodes.EmptyPriceLevel.code,
                            "PriceLevel is empty"
                        )
                    } else null
                )
            }
            is RelationIdTicketTypeProductionOption -> {
                // Example: an empty relationKeys list, or a first key with null or empty areas,
                // fails with EmptyRelationArea.
                return Pair(
                    !productDataForm.relationKeys.firstOrNull()?.areas.isNullOrEmpty(),
                    if (productDataForm.relationKeys.firstOrNull()?.areas.isNullOrEmpty()) {
                        ProductDataFormError(
                            ProductDataFormErrorCodes.EmptyRelationArea.code,
                            "RelationArea is empty"
                        )
                    } else null
                )
            }
            else -> {}
        }

        return Pair(true, null)
    }

    private companion object {
        const val ROUTE_AREAS_KEY = "RouteAreas"

        /**
         * Blueprint key whose presence adds the hidden extra tariff areas option.
         */
        const val EXTRA_TARIFF_AREAS_KEY = "ExtraTariffArea"

        const val VALID_FROM_OPTION_KEY = "ValidFrom"

        const val RELATIONID_OPTION_KEY = "RelationId"

        const val START_STOP_KEY = "OriginStop"

        /**
         * Matched case-sensitively against the RelationId Type content; "value" below is matched
         * the same way.
         */
        const val TICKETTYPE_VALUE = "tickettype"

        const val VALUE_VALUE = "value"

        /**
         * ValidFrom Type content that selects the fixed-time option; "month" selects the
         * month-and-year option.
         */
        const val DAY_VALUE = "date"

        const val MONTH_VALUE = "month"

        /**
         * Blueprint key whose presence adds the passenger info option.
         */
        const val PASSENGER_INFO_KEY = "TicketHolder"
    }
}
