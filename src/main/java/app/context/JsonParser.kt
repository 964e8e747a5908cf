package app.context

import app.descriptors.DescriptorElements
import app.descriptors.ValueDescriptor
import app.http.UrlBuilder
import app.jsonstream.JsonReader
import app.jsonstream.JsonToken
import app.jsonstream.MalformedJsonException
import app.keystore.NodeTraversal
import app.solmerel.MapConverter
import app.resources.ResourceException
import app.resources.ResourcePath
import app.serializers.ValueSerializer
import app.signet.CollectionUtils
import app.text2.StringUtils
import app.theme.ThemePalette
import app.theme.UiColorPalette
import app.util4.BaseFieldItem
import app.util4.CaseInsensitiveMap
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.Strictness
import java.io.IOException
import java.io.StringReader

object JsonParser {

    /**
     * Builds the color palette from the theme's default colors.
     *
     * @param primaryColor the primary color, used unless bit 0 of [defaultsMask] is set
     * @param defaultsMask bit 0 selects the default primary color, bit 5 the default surface color
     * @param surfaceColor the surface color, used unless bit 5 of [defaultsMask] is set
     * @return the color palette
     */
    @JvmStatic
    fun buildSettings(primaryColor: Long, defaultsMask: Int, surfaceColor: Long): UiColorPalette {
        // Only primary and surface colors can come from the caller. Every other color is always
        // read from ThemePalette.
        return UiColorPalette(
            /** android theme primary  */
            primaryColor = if (defaultsMask and 1 != 0) ThemePalette.getPrimaryColor() else primaryColor,
            /** android theme primary dark  */
            primaryDarkColor = ThemePalette.getPrimaryDarkColor(),

            /** android theme secondary dark  */
            secondaryDarkColor = ThemePalette.getSecondaryDarkColor(),
            /** android theme secondary  */
            secondaryColor = ThemePalette.getSecondaryColor(),

            /** android theme background  */
            backgroundColor = ThemePalette.getBackgroundColor(),

            /** android theme surface  */
            surfaceColor = if (defaultsMask and 0x20 != 0) ThemePalette.getSurfaceColor() else surfaceColor,

            /** generic info color  */
            infoColor = ThemePalette.getInfoColor(),
            /** generic info color for strings that contain important details  */
            infoColorBright = ThemePalette.getInfoColorBright(),
            /** android theme error light  */
            errorLightColor = ThemePalette.getErrorLightColor(),
            /** android theme error champagne light  */
            errorChampagneLightColor = ThemePalette.getErrorChampagneLightColor(),
            /** generic success color  */
            successColor = ThemePalette.getSuccessColor(),
            /** generic success color for strings that contain important details  */
            successColorBright = ThemePalette.getSuccessColorBright(),
            /** generic alert color  */
            alertColor = ThemePalette.getAlertColor(),
            /** generic alert color for strings that contain important details  */
            alertColorBright = ThemePalette.getAlertColorBright(),
            /** android theme onprimary  */
            onPrimaryColor = ThemePalette.getOnPrimaryColor(),
            /** android theme onsecondary  */
            onSecondaryColor = ThemePalette.getOnSecondaryColor(),
            catalogHeaderImageOverlayColor = ThemePalette.getCatalogHeaderImageOverlayColor(),
            catalogHeaderIconColor = ThemePalette.getCatalogHeaderIconColor(),
            categoryLinesRowColor = ThemePalette.getCategoryLinesRowColor(),
            categoryActionContainerColor = ThemePalette.getCategoryActionContainerColor(),
            categoryMainTextColor = ThemePalette.getCategoryMainTextColor(),
            categoryItemTextColor = ThemePalette.getCategoryItemTextColor(),
            categoryIconColor = ThemePalette.getCategoryIconColor(),
            categoryPriceTextColor = ThemePalette.getCategoryPriceTextColor(),
            categoryDividerPriceTextColor = ThemePalette.getCategoryDividerPriceTextColor(),
            categoryHeaderBackgroundColor = ThemePalette.getCategoryHeaderBackgroundColor(),
            productItemTitleColor = ThemePalette.getProductItemTitleColor(),
            productItemSubtitleColor = ThemePalette.getProductItemSubtitleColor(),
            productItemMoreInfoLabelColor = ThemePalette.getProductItemMoreInfoLabelColor(),
            productItemMoreInfoLabbeColor = ThemePalette.getProductItemMoreInfoLabbeColor(),
            productItemPriceLabelColor = ThemePalette.getProductItemPriceLabelColor(),
            productItemButtonTextColor = ThemePalette.getProductItemButtonTextColor(),
            productItemIconColor = ThemePalette.getProductItemIconColor(),

            productDetailTitleColor = ThemePalette.getProductDetailTitleColor(),
            productDetailButtonTextColor = ThemePalette.getProductDetailButtonTextColor(),
            countryItemStrongColor = ThemePalette.getCountryItemStrongColor(),
            countryItemSoftColor = ThemePalette.getCountryItemSoftColor(),

            eventSectorNumberTextColor = ThemePalette.getEventSectorNumberTextColor(),
            eventSectorNameTextColor = ThemePalette.getEventSectorNameTextColor(),
            eventSectorCapacityColorEnabled = ThemePalette.getEventSectorCapacityColorEnabled(),
            eventSectorCapacityColorDisabled = ThemePalette.getEventSectorCapacityColorDisabled(),
            eventSectorRemoveButtonColor = ThemePalette.getEventSectorRemoveButtonColor(),
            eventSectorRemoveButtonDisabledColor = ThemePalette.getEventSectorRemoveButtonDisabledColor(),
            eventSectorAddButtonColor = ThemePalette.getEventSectorAddButtonColor(),
            eventSectorAddButtonDisabledColor = ThemePalette.getEventSectorAddButtonDisabledColor(),
            eventSectorOrderMaxValueLabelEnabled = ThemePalette.getEventSectorOrderMaxValueLabelEnabled(),
            eventSectorOrderMaxValueLabelDisabled = ThemePalette.getEventSectorOrderMaxValueLabelDisabled(),

            eventQuotaHeaderIconColor = ThemePalette.getEventQuotaHeaderIconColor(),
            eventQuotaHeaderTextColor = ThemePalette.getEventQuotaHeaderTextColor(),
            eventQuotaHeaderButtonTextColor = ThemePalette.getEventQuotaHeaderButtonTextColor()
        )
    }

    /**
     * This function iterates through the whole query parameters present in the request, and add them to the url encoder
     * as path elements or query parameters.
     *
     * @param resourcesFormat       Encodes the object into parameters
     * @param serializationStrategy Describes the type of serialization to do
     * @param value                 The object to be serialized
     * @param builder               The request url builder that would eventually add all the parameters.
     */
    @JvmStatic
    fun buildRequestUrl(
        resourcesFormat: MapConverter,
        serializationStrategy: ValueSerializer<*>,
        value: Any?,
        builder: UrlBuilder
    ) {
        // Path placeholders and query parameters are both taken from this one encoded map.
        val parameters = resourcesFormat.encode(value, serializationStrategy)

        // break the encoded parameters down to path segments and query parameters
        var currentDescriptor: ValueDescriptor? = serializationStrategy.descriptor
        val stringBuilder = StringBuilder()
        // Walks from the resource up through its parents, prepending each level's path. For
        // example, a parent "users/{id}" and a child "posts" give "users/{id}/posts".
        while (currentDescriptor != null) {
            // The path comes from the single ResourcePath annotation on the current descriptor.
            val resourcePath = CollectionUtils.single<ResourcePath>(
                currentDescriptor.annotations
                    .filterIsInstance(ResourcePath::class.java)
            )
            val path = resourcePath.path

            // A separating slash is added only when the text built so far does not start with one
            // and the parent path does not end with one.
            if (stringBuilder.isNotEmpty()) {
                if (!StringUtils.startsWith(stringBuilder, '/') && !StringUtils.endsWith(path, '/')) {
                    stringBuilder.insert(0, '/')
                }
            }
            stringBuilder.insert(0, path)

            // The parent is the element carrying ResourcePath. More than one is rejected, and none
            // ends the walk.
            val parentDescriptor = DescriptorElements(currentDescriptor).filter { element -> element.annotations.any { it is ResourcePath } }
            if (parentDescriptor.size > 1) throw ResourceException("There are multiple parents for resource " + currentDescriptor.serialName)
            currentDescriptor = CollectionUtils.singleOrNull(parentDescriptor)
        }

        // A leading slash is removed before the path is split into segments.
        if (StringUtils.startsWith(stringBuilder, '/')) {
            stringBuilder.deleteCharAt(0)
        }

        // keep track of what query items we use to build the url segments, so that we don't add them to the query parameters later
        val duplicate = HashSet<String>()

        val pathSegments = StringUtils.split(stringBuilder.toString(), arrayOf("/"))
            .flatMapTo(ArrayList()) {
                // Segments wrapped in braces are placeholders filled from the parameters. Every
                // other segment is kept as it is.
                if (StringUtils.startsWith(it, '{')
                    && StringUtils.endsWith(it, '}')
                ) {
                    val key = it.substring(1, StringUtils.lastIndex(it))

                    // A key ending in '?' is optional. No value adds no segment, one value adds
                    // one segment, and more than one throws.
                    val possiblyOptional = StringUtils.endsWith(key, '?')

                    return@flatMapTo (if (possiblyOptional) {
                        val substring = StringUtils.drop(1, key)
                        parameters.getValues(substring)
                        ?.also {
                            if (it.size > 1) {
                                throw ResourceException("Expect zero or one parameter with name: ${StringUtils.drop(1, key)}, but found ${it.size}")
                            }

                            duplicate += StringUtils.drop(1, key)
                        }
                        ?: emptyList()

                    } else if (StringUtils.startsWith(key, "...", false)) {
                        duplicate += StringUtils.drop(3, key)
                        val substring = StringUtils.drop(3, key)
                        parameters.getValues(substring) ?: emptyList()
                    } else {
                        val substring = key
                        parameters.getValues(substring)
                        ?.also {
                            if (it.size != 1) {
                                throw ResourceException("Expect exactly one parameter with name: $key, but found ${it.size}")
                            }
                            duplicate += key
                        }
                        ?: throw ResourceException("Expect exactly one parameter with name: $key, but found 0")
                    })
                }
                return@flatMapTo CollectionUtils.singletonList(it)
            }
        builder.setPathSegments(pathSegments)

        // Query parameters are all encoded entries whose key was not used by a placeholder. The
        // filter tests the key, so an entry is kept whole or dropped whole, and empty lists are
        // omitted.
        val entries = parameters.entries()
        val queryParameters: MutableMap<String, List<String>> =
            if (parameters.isEncoded) CaseInsensitiveMap() else LinkedHashMap(entries.size)
        for (entry in entries) {
            val values = entry.value.filterTo(ArrayList(entry.value.size)) {
                entry.key !in duplicate
            }
            if (values.isNotEmpty()) {
                queryParameters[entry.key] = values
            }
        }

        builder.parameters.appendAll(BaseFieldItem(queryParameters, parameters.isEncoded))

    }

    @JvmStatic
    fun parseJson(reader: JsonReader): JsonElement {
        // A LEGACY_STRICT reader is switched to lenient for this parse only. The finally block
        // restores the previous strictness even when parsing fails.
        val oldLenient = reader.strictness
        if (reader.strictness == Strictness.LEGACY_STRICT) {
            reader.strictness = Strictness.LENIENT
        }
        return try {
            NodeTraversal.parseJsonElement(reader)
        } catch (ex: StackOverflowError) {
            throw JsonParseException("Failed parsing JSON source: $reader to Json", ex)
        } catch (ex: OutOfMemoryError) {
            throw JsonParseException("Failed parsing JSON source: $reader to Json", ex)
        } finally {
            reader.strictness = oldLenient
        }
    }

    /**
     * Parses the specified JSON string into a parse tree
     *
     * @param json JSON string to parse
     * @return JSON element corresponding to the specified JSON string
     * @throws JsonSyntaxException if the specified string is not valid JSON
     */
    @JvmStatic
    fun parseJsonString(json: String): JsonElement {
        return try {
            val jsonReader: JsonReader = JsonReader(StringReader(json))
            parseJson(jsonReader).also {
                // Anything left after the first value is rejected, so "{} {}" throws
                // JsonSyntaxException. A JsonNull result skips this check.
                if (it !is JsonNull && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw JsonSyntaxException("Did not consume the entire document.")
                }
            }
        } catch (ex: MalformedJsonException) {
            throw JsonSyntaxException(ex)
        } catch (ex: IOException) {
            throw JsonIOException(ex)
        } catch (ex: NumberFormatException) {
            throw JsonSyntaxException(ex)
        }
    }

    /**
     * The Nothing return type lets callers use this in expression position, for example after ?:.
     */
    @JvmStatic
    fun throwIllegal(message: String): Nothing {
        throw IllegalArgumentException(message)
    }
}
