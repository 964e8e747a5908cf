/*
 * Builds the option list for products of the NRW tariff, matches a submitted form to a product,
 * and prices or re-checks that product against ticket detail from the EFA network provider. The
 * two option methods start from the same blueprint-derived list; loadProductOptions inserts a
 * price-level option, then appends only what fetchProductOptions adds past that shared prefix.
 * Pricing and the entitlement check act only when an origin-stop option is present. They write the
 * fetched ticket, product number and price back into the product's options and active child
 * product, and both need a non-null serverConfig on those paths.
 */
package ticketing.validator

import api.DefaultTicketingEfaNetworkProvider
import api.fetchTicketDetail
import app.backend2.PersonalizationBackend
import app.backend2.ShopBackend
import app.config2.ServerConfig
import app.device.now
import app.mapper.findOption
import app.products.ParentProductBlueprint
import blueprint.BlueprintListFactory
import fare.options.TariffOptionsParser
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import ticketing.ChildBlueprint
import ticketing.ChildProduct
import ticketing.DiagnosticMessage
import ticketing.LocalizedText
import ticketing.Price
import ticketing.PriceLevel
import ticketing.PriceLevelCodeProductOption
import ticketing.PriceLevelProductionOption
import ticketing.Product
import ticketing.ProductNumberProductOption
import ticketing.ProductOption
import ticketing.RelationIdValueProductionOption
import ticketing.data.LoginParameters
import ticketing.data.ProductDataForm
import ticketing.shop.ShoppingCart

class NrwTariffValidator : ProductProcessor() {

    /**
     * Serves as productCode and is matched case-insensitively against each product's tariff in
     * findMatchingProduct.
     */
    private val regionCode = "NRW"

    override val productCode: String
        get() = regionCode


    override fun loadProductOptions(blueprint: ParentProductBlueprint, productData: JsonObject, isRemap: Boolean): List<ProductOption> {
        val options = BlueprintListFactory.createOptionList(productData, "blueprintListObject")
        val blueprintOptionCount = options.size
        
        // Price level options, unless marked as hidden
        if (productData.containsKey("PriceLevel")) {
             // The Hidden flag is read under either capitalization, and a missing flag means the
             // option is shown.
             val priceLevelNode = productData["PriceLevel"] as JsonObject?
             val hidden = priceLevelNode?.get("Hidden") ?: priceLevelNode?.get("hidden")
             if (hidden == null || !hidden.jsonPrimitive.boolean) {
                 
                 // Each child is paired with its price levels, or null when it has none, and its
                 // localized short description, which becomes the level's label.
                 val childProducts = blueprint.childProducts.map { child -> (child.priceLevels?.let { list -> Eb.s_2.L(list) }) to LocalizedText.pickLocalized(child.shortDescription) }
                 val levelPairs = Eb.s_2.w(childProducts)
                 // A pair without a price level (a child without levels) is left out.
                 val mapped = levelPairs.mapNotNull { pair -> pair.first?.let { PriceLevel(it, pair.second) } }
                 
                 // Added right after the blueprint options, so it comes before the header, origin
                 // stop and other fetched options.
                 options.add(
                     PriceLevelProductionOption(
                         availablePriceLevels = mapped
                     )
                 )
             }
        }
        
        // Example: the blueprint list has 3 entries and the fetch returns those 3 plus header,
        // origin stop and footer; drop(3) keeps the last three, giving blueprint, price level,
        // header, origin stop, footer.
        options.addAll(fetchProductOptions(blueprint, productData, isRemap).drop(blueprintOptionCount))
        return options
    }

    override fun fetchProductOptions(blueprint: ParentProductBlueprint, productData: JsonObject, isRemap: Boolean): List<ProductOption> {
        val options = BlueprintListFactory.createOptionList(productData, "blueprintListObject")
        TariffOptionsParser.parseHeaderOption(productData)?.let { options.add(it) }
        // The origin stop is skipped only when its JSON object carries a true Hidden or hidden
        // flag; when OriginStop is not an object, the parsed option is added regardless.
        TariffOptionsParser.parseOriginStop(productData, true)?.let { if (productData["OriginStop"] is JsonObject) { val os = productData["OriginStop"] as JsonObject; val hidden = os["Hidden"] ?: os["hidden"]; if (hidden == null || !hidden.jsonPrimitive.boolean) { options.add(it) } } else { options.add(it) } }
        TariffOptionsParser.parseChildBlueprint(productData, isRemap)?.let { options.add(it) }
        TariffOptionsParser.parseProductNumber(productData)?.let { options.add(it) }
        // Only the presence of the PriceLevelCode key matters: the option always gets "0" as value
        // and data value, and the key's content is not read.
        if (productData.containsKey("PriceLevelCode")) { PriceLevelCodeProductOption().copy(value = "0", actualDataValue = "0").let { options.add(it) } }
        TariffOptionsParser.parseFooterOption(productData)?.let { options.add(it) }
        return options
    }




    override fun findMatchingProduct(
        productDataForm: ProductDataForm,
        productList: List<Product>,
        isRemap: Boolean
    ): Product? {
        // The key consists of parts separated by '-'
        val key = productDataForm.productKey
        val parts = key.split("-")
        if (key.isEmpty()) return null
        
        // Returns the first product that matches on both efaId and NRW tariff, or null when none
        // does.
        return productList.firstOrNull {
            it.efaId == Eb.s_2.B(parts) &&
            it.tariff.equals(regionCode, ignoreCase = true)
        }
    }

    override suspend fun priceProduct(
        product: Product,
        isRemap: Boolean,
        priceLoad: Boolean,
        serverConfig: ServerConfig?,
        shopBackend: ShopBackend,
        personalizationBackend: LoginParameters,
        shoppingCart: ShoppingCart
    ): String? {
        val rel = product.findOption<ChildBlueprint>()
        val originStop = product.findOption<RelationIdValueProductionOption>()
        
        // Without an origin stop no ticket detail is fetched, and only the permission check below
        // can still run.
        if (originStop != null) {
            val tariff = product.tariff ?: ""
            val originEfa = product.activeChildProduct?.efaId ?: "" 
            
            // The lookup uses the active child's efaId and the blueprint start date, or the
            // current time; a non-null second element is an error text returned as-is, which ends
            // pricing.
            val result = DefaultTicketingEfaNetworkProvider(serverConfig!!).fetchTicketDetail(
                tariff, 
                originEfa, 
                rel?.startDate ?: now()
            )
            
            if (result.second != null) return result.second
            
            var ticket = result.first
            
            // Infer dates
            if (ticket?.id == "50000" || ticket?.id == "50002" || ticket?.id == "50004") {
                 val start = ticket.validFrom
                 if (start != null) {
                     rel?.selectDate(start)
                      if (rel?.rangeStart != null && rel.rangeEnd != null) {
                          rel.updateRangeStart(start)
                          rel.updateRangeEnd(start)
                      }
                 }
            } else if (rel?.productId != null) {
                 ticket = result.first?.copy(_productId = rel.productId)
            }
            
            val productNumberOpt = product.findOption<ProductNumberProductOption>()
            // A fixed product number is kept; otherwise it takes the fetched number, or empty text
            // when there is none.
            if (productNumberOpt != null && !productNumberOpt.isFixed) {
                 productNumberOpt.actualDataValue = result.first?.productInfo?.number ?: ""
            }
            
            // Update prices
            product.activeChildProduct = product.activeChildProduct?.copy(
                price = Price(ticket?.priceBrutto ?: 0.0),
                productDescription = product.productDescription,
                ticketProvider = ticket
            )
            // Before this, the active child is copied with the ticket's gross price (0.0 without a
            // ticket) and the ticket itself; the same ticket is also stored as the main ticket
            // detail.
            product.mainTicketDetail = ticket
        }
        
        // Permission check (second ticket and following)
        if (product.activeChildProduct != null && product.totalCredit > 1) {
            // This runs whenever totalCredit is above 1, even without an origin stop, so
            // serverConfig must not be null here either.
            applyPermissionCheck(product, serverConfig!!, shopBackend, personalizationBackend, shoppingCart)
        }
        
        return null
    }

    override suspend fun checkTicketEntitlement(
        product: Product,
        isRemap: Boolean,
        backend: PersonalizationBackend,
        serverConfig: ServerConfig?,
        personalizationBackend: LoginParameters
    ): String? {
        // Only a remap is re-checked; null means no error.
        if (!isRemap) return null

        val originStop = product.findOption<RelationIdValueProductionOption>() ?: return null
        
        val rel = product.findOption<ChildBlueprint>()
        // Unlike pricing, the lookup uses the product's own efaId, not the active child's.
        val stateProductData = DefaultTicketingEfaNetworkProvider(serverConfig!!).fetchTicketDetail(
            product.tariff ?: "", 
            product.efaId, 
            rel?.startDate ?: now()
        )
        
        // Published before the error check, so failed lookups are reported too.
        client.publish(DiagnosticMessage(5, stateProductData))
        if (stateProductData.second != null) return stateProductData.second
        
        val ticket = stateProductData.first
        
        // Update findings
        val productNumberOpt = product.findOption<ProductNumberProductOption>()
        if (productNumberOpt != null && ticket != null) {
             productNumberOpt.actualDataValue = ticket.productInfo.number ?: ""
        }
        
        val priceLevelOpt = product.findOption<PriceLevelProductionOption>()
        // The ticket's price level gets an empty label, becomes the only available level and is
        // selected.
        val pl: PriceLevel? = stateProductData.first?.priceLevel?.let { PriceLevel(it, "") }
        if (priceLevelOpt != null && pl != null) {
            priceLevelOpt.availablePriceLevels = listOf(pl)
            priceLevelOpt.actualData = pl
        }
        
        // Replaces the active child with a fresh one that carries just the efaId and the selected
        // origin-stop id, dropping any earlier price or ticket.
        product.activeChildProduct = ChildProduct(
             efaId = product.efaId,
             relationIdValue = originStop.actualDataValue?.id ?: ""
        )
        
        return null
    }
    
}
