/*
 * Supplies the BritishRail operator's steps in the shared ProductProcessor flow. It builds option
 * lists from JSON attributes, matches a submitted form to a product by code prefix, attaches a
 * child product during pricing, screens entitlement checks and adds a ticket detail to created
 * products. Both option loaders start from a list made by BlueprintListFactory and append only the
 * parser results that are non-null. priceProduct writes activeChildProduct onto the product passed
 * in, while createProduct returns a copy that carries a new TicketDetail.
 */
package ticketing.validator

import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.blueprint.BlueprintListFactory
import app.config2.ServerConfig
import app.json.JsonAttributes
import app.mapper.TripMapper
import app.products.ParentProductBlueprint
import fare.options.TariffOptionsParser
import ticketing.BlueprintItem
import ticketing.ChildProduct
import ticketing.Product
import ticketing.ProductDescription
import ticketing.data.LoginParameters
import ticketing.data.Properties
import ticketing.data.ProductDataForm
import ticketing.data.TicketDetail
import ticketing.error.ErrorCode
import ticketing.error.TicketingError
import ticketing.shop.ShoppingCart

class BritishRailTariffValidator : ProductProcessor() {
    override val operatorName: String = "BritishRail";

    override fun loadProductOptions(
        parentProductBlueprint: ParentProductBlueprint,
        jsonAttributes: JsonAttributes,
        isInternational: Boolean
    ): List<BlueprintItem> {
        val blueprintList = BlueprintListFactory.create(
            jsonAttributes, "blueprintListObject"
        );

        val parser = TariffOptionsParser()
        // Price level and passenger type options come from the blueprint's child products. Each is
        // appended only when its parser returns non-null, so the list holds the factory's items,
        // then price level, then passenger type.
        parser.parsePriceLevel(
            jsonAttributes, parentProductBlueprint.childProducts, 4
        )?.let {
            blueprintList.add(it)
        };

        TariffOptionsParser.parsePassengerType(
            jsonAttributes, parentProductBlueprint.childProducts
        )?.let {
            blueprintList.add(it)
        };

        return blueprintList;
    }

    override fun fetchProductOptions(
        parentProductBlueprint: ParentProductBlueprint,
        jsonAttributes: JsonAttributes,
        isInternational: Boolean
    ): List<BlueprintItem> {
        val blueprintList =
            BlueprintListFactory.create(jsonAttributes, "blueprintListObject");

        // Appends origin stop, then valid-from, then ticket holder, each only when present. Only
        // valid-from depends on isInternational.
        TariffOptionsParser.parseOriginStop(
            jsonAttributes, true
        )?.let {
            blueprintList.add(it)
        };

        TariffOptionsParser.parseValidFrom(
            jsonAttributes, isInternational
        )?.let {
            blueprintList.add(it)
        };

        TariffOptionsParser.parseTicketHolder(
            jsonAttributes
        )?.let {
            blueprintList.add(it)
        };

        return blueprintList;
    }

    override fun findMatchingProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        skipSamePrice: Boolean
    ): Product? {

        // The form's product code starts with the product's EFA id followed by a dash
        return productList.firstOrNull { product ->
            product.efaId.let { efaId ->

                val productCode = productDataForm.productCode

                // The dash stops efaId 12 from matching code 123-A, while code 12-A matches. The
                // first match in list order wins, and skipSamePrice is not read.
                return@let productCode.startsWith(
                    "${efaId}-", ignoreCase = false
                )
            }
        }
    }

    override suspend fun priceProduct(
        product: Product,
        direct: Boolean,
        isInternational: Boolean,
        serverConfig: ServerConfig?,
        shopBackend: ShopBackend,
        loginParams: LoginParameters?,
        shoppingCart: ShoppingCart
    ): TicketingError? {

        // Every direct request is rejected here, before any child product is selected or any state
        // changes.
        if (direct) {
            return TicketingError(
                ErrorCode.NotDirectlyPurchasableProduct.code,
                "Direct purchase not possible for this tariff",
            )
        }

        var selectedChildProductWithError: Pair<ChildProduct?, TicketingError?>? = null
        // Selection runs only when no child product is active yet. Otherwise the pair stays null
        // and the active child is reused below.
        if (product.activeChildProduct == null) {
            selectedChildProductWithError = selectChildProduct(product)
        }


        // A selection error is returned before activeChildProduct is touched, so the product keeps
        // its earlier state.
        if (selectedChildProductWithError?.second != null) {
            val error = selectedChildProductWithError?.second
            return error;
        }

        if (direct && selectedChildProductWithError?.first == null) {
            return TicketingError(
                ErrorCode.NotValidCombination.code, ""
            )
        }

        client.debug {
            "selectedChildProductWithError: $selectedChildProductWithError"
        }


        // Past the first guard direct is false, so an existing active child is kept and the newly
        // selected one is used only when there was none.
        val finalChildProduct = if (!direct && product.activeChildProduct != null) {
            product.activeChildProduct;
        }
        else selectedChildProductWithError?.first;

        client.debug {
            "finalChildProduct: $finalChildProduct"
        }

        val ticketDetails = product.mainTicketDetail;

        // The chosen child is replaced by a copy that carries the main ticket detail and the quota
        // purchase info mapped from it. The !! throws if selection returned neither a child nor an
        // error.
        product.activeChildProduct =
            finalChildProduct!!.copy(
                quotaPurchaseInfo = TripMapper.mapOffset(
                    mainTicketDetail = ticketDetails
                ),
                ticketDetail = ticketDetails
            )


        // The permission check runs only when totalCredit exceeds 1: 2 triggers it, 1 skips it.
        // serverConfig must then be non-null or !! throws.
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            applyPermissionCheck(
                product, serverConfig!!, shopBackend, loginParams, shoppingCart
            )
        }


        return null;
    }


    override suspend fun checkTicketEntitlement(
        product: Product,
        isInternational: Boolean,
        personalizationBackend: PersonalizationBackend,
        serverConfig: ServerConfig,
        loginParameters: LoginParameters?
    ): TicketingError? {


        // International products are refused with the same code and message that priceProduct uses
        // for direct purchase.
        if (isInternational) {
            return TicketingError(
                ErrorCode.NotDirectlyPurchasableProduct.code,
                "Direct purchase not possible for this tariff",
            );
        }

        // Without login parameters no entitlement check is made and the product passes with null.
        loginParameters ?: return null

        return checkEntitlements(
            product, loginParameters!!, personalizationBackend
        );
    }


    override suspend fun createProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        productDescriptionMap: Map<String, ProductDescription>,
        serverConfig: ServerConfig,
    ): Pair<Product?, TicketingError?> {


        // The base processor builds the product first. A missing product or any error is passed
        // back unchanged.
        val (prod, error) = super.createProduct(
            productDataForm, productList, productDescriptionMap, serverConfig
        );


        if (prod == null || error != null) {
            return Pair(
                prod, error
            );
        }

        // Fields come straight from the form, country is taken from the product's tariff, and the
        // form's productId is stored in properties under productID.
        val ticketDetail = TicketDetail(
            productCode = productDataForm.productCode,
            productName = productDataForm.productName,
            currency = productDataForm.currency,
            price = productDataForm.priceBrutto,
            priceNet = productDataForm.priceBrutto,
            country = prod.tariff,
            validFrom = productDataForm.validFrom,
            validTo = productDataForm.validTo,
            relationKeys = productDataForm.relationKeys,
            properties = Properties(
                mapOf(
                    "productID" to productDataForm.productId
                )
            ),
            journeys = productDataForm.journeys,
        );


        // Returns a copy of the product with the new ticket detail and a null error.
        return Pair(
            prod.copy(
                ticketDetail = ticketDetail
            ), null
        );
    }
}
