/*
 * Turns a product's options JSON object into typed ProductOption instances, with one open
 * generator method per option key. Each method looks up its own key and returns null when the key
 * is absent. Most methods read a "Hidden" or "hidden" flag and pass its inverse as isVisible. Some
 * methods branch on whether the value is a JSON object, JSON null or a primitive. The passenger
 * count, passenger type and price level options take their choices from child product blueprints
 * instead of the JSON. The class holds no state, so the methods can be called in any order and any
 * number of times.
 */
package net.belteria.ticketing.generators.productoptions

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonPrimitive
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601Formatter
import net.belteria.ticketing.AuthorizationPermissionProductionOption
import net.belteria.ticketing.DateTimeProductOption
import net.belteria.ticketing.LicensePlateProductOption
import net.belteria.ticketing.OriginStopTariffAuthorityAssignedIdProductOption
import net.belteria.ticketing.OriginZoneIdProductOption
import net.belteria.ticketing.OriginZoneNameProductOption
import net.belteria.ticketing.PassengerCountProductOption
import net.belteria.ticketing.PassengerInfoProductOption
import net.belteria.ticketing.PassengerTypeProductOption
import net.belteria.ticketing.PriceLevel
import net.belteria.ticketing.PriceLevelCodeProductOption
import net.belteria.ticketing.PriceLevelProductionOption
import net.belteria.ticketing.ProductNumberProductOption
import net.belteria.ticketing.ProductOption
import net.belteria.ticketing.RelationIdProductInstanceProductionOption
import net.belteria.ticketing.RelationIdStopZoneProductionOption
import net.belteria.ticketing.RelationIdTariffAreaProductOption
import net.belteria.ticketing.RelationIdTicketProductProductOption
import net.belteria.ticketing.RelationIdTicketTypeProductionOption
import net.belteria.ticketing.RelationIdValueProductionOption
import net.belteria.ticketing.RequiredTicketClassProductOption
import net.belteria.ticketing.RequiredTicketNumberProductOption
import net.belteria.ticketing.StartStopProductOption
import net.belteria.ticketing.TargetZoneIdProductOption
import net.belteria.ticketing.TargetZoneNameProductOption
import ticketing.TicketClass
import net.belteria.ticketing.TicketManager
import net.belteria.ticketing.ValidUntilProductOption
import net.belteria.ticketing.blueprint.Authorization
import net.belteria.ticketing.blueprint.ChildProductBlueprint
import net.belteria.ticketing.data.RelationArea
import net.belteria.ticketing.extension.add
import net.belteria.ticketing.extension.lastMonday
import net.belteria.ticketing.extension.toStringMap

/**
 * Has no fields, so one instance can serve any number of products. Every method is open, so a
 * subclass can replace single option rules and keep the rest.
 */
open class ProductOptionGenerator {

	/**
	 * With the default null authorization, documentTypes is null and no initial data is set.
	 */
	internal open fun generateAuthorizationRequiredOption(authorization: Authorization? = null) =
		AuthorizationPermissionProductionOption(
			initialData = null,
			documentTypes = authorization?.documentTypes
		)

	/**
	 * Order of precedence inside "ValidFrom": a non-empty Values array gives a fixed, disabled
	 * date. Otherwise PreSale "now" gives a fixed now. Otherwise Type picks date, month or week,
	 * and any other or missing Type gives a free date-and-time. The value must be a JSON object,
	 * because a JSON null does not pass the cast.
	 */
	open fun generateDateTimeOption(optionsJson: JsonObject, isExternal: Boolean): DateTimeProductOption? =
		if (optionsJson.containsKey("ValidFrom")) {
			(optionsJson["ValidFrom"] as JsonObject).let {
				// "Hidden" is checked before "hidden". When neither key is present, the option is
				// visible.
				val isHidden = it["Hidden"]?.jsonPrimitive?.boolean ?: it["hidden"]?.jsonPrimitive?.boolean ?: false

				// PreSale holds a day count with a "d" suffix, or "now"
				val preSale: Int? =
					if (it.containsKey("PreSale")) it["PreSale"]!!.jsonPrimitive.content.replace("d", "").toIntOrNull() else null

				// For "7d" the replace gives "7", so preSale is 7 and isPreSaleNow is false. For
				// "now" the replace leaves "now", so toIntOrNull gives null and isPreSaleNow is
				// true.
				val isPreSaleNow: Boolean =
					if (it.containsKey("PreSale")) "now" == it["PreSale"]!!.jsonPrimitive.content else false

				// Only the capitalised "Type" key is read, unlike Values and Hidden, which also
				// accept lowercase.
				val validFromType: String? =
					if (it.containsKey("Type")) it["Type"]!!.jsonPrimitive.content else null

				((it["Values"] ?: it["values"]) as JsonArray?)?.let { valuesArray ->
					if (valuesArray.isNotEmpty()) {
						(valuesArray.first() as JsonObject)["Value"]!!.jsonPrimitive.content.let {
							// An empty Values array makes the enclosing let return null, so
							// control falls through to the PreSale and Type branches just as it
							// does for a missing array. A value that cannot be parsed throws at
							// the non-null assertion. A parsed value fills the fixed date, the
							// fixed time and the actual data, and isEnabled false keeps it from
							// being changed.
							ISO8601Formatter.parse(it)!!.let { defaultDate ->
								DateTimeProductOption.createFixedDateAndTime(
									fixedDate = defaultDate,
									isVisible = !isHidden,
									fixedTime = defaultDate,
									actualData = defaultDate,
									isEnabled = false
								)
							}
						}
					} else null
				} ?: if (isPreSaleNow) {
					// PreSale "now" takes priority over any Type that is also given.
					DateTimeProductOption.createFixedNow(isVisible = !isHidden)
				} else {
					// When Type is absent, the elvis fallback builds the same option as an
					// unrecognised Type. Unless isExternal is set, the earliest date is now and
					// the latest is 23:59 today shifted by add(preSale), so the whole last allowed
					// day stays selectable. For example, "3d" gives 23:59 of today after add(3).
					validFromType?.let {
						// "date" and "month" start at midnight and get an earliest date of now and
						// a latest of now.add(preSale), both only when isExternal is false. "week"
						// anchors the earliest, initial and actual data on lastMonday and never
						// consults isExternal. Its latest date is lastMonday.add(preSale) whenever
						// PreSale holds a number.
						when (it) {
							"date" -> DateTimeProductOption.createFixedTime(
								fixedTime = DateTime(hour = 0, minute = 0),
								isVisible = !isHidden,
								earliestDate = if (isExternal) null else DateTime(),
								latestDate = if (isExternal.not() && preSale != null) DateTime().add(
									preSale
								) else null
							)

							"month" -> DateTimeProductOption.createMonthAndYear(
								isVisible = isHidden.not(),
								fixedTime = DateTime(hour = 0, minute = 0),
								earliestDate = if (isExternal) null else DateTime(),
								latestDate = if (isExternal.not() && preSale != null) DateTime().add(
									preSale
								) else null
							)

							"week" -> DateTime().lastMonday().let { lastMonday ->
								DateTimeProductOption.createWeek(
									isVisible = isHidden.not(),
									fixedTime = DateTime(hour = 0, minute = 0),
									earliestDate = lastMonday,
									initialDateTime = lastMonday,
									latestDate = if (preSale != null) lastMonday.add(
										preSale
									) else null,
									actualData = lastMonday
								)
							}

							else -> DateTimeProductOption.createDateAndTime(
								isVisible = !isHidden,
								earliestDate = if (isExternal.not()) DateTime() else null,
								latestDate = if (isExternal.not() && preSale != null) DateTime(
									DateTime().year,
									DateTime().month,
									DateTime().day,
									23,
									59
								).add(preSale) else null
							)
						}
					} ?: DateTimeProductOption.createDateAndTime(
						isVisible = !isHidden, earliestDate = if (isExternal.not()) DateTime() else null,
						latestDate = if (isExternal.not() && preSale != null) DateTime(
							DateTime().year,
							DateTime().month,
							DateTime().day,
							23,
							59
						).add(preSale) else null
					)
				}
			}
		} else {
			null
		}


	open fun generateLicensePlateOption(optionsJson: JsonObject): LicensePlateProductOption? =
		if (optionsJson.containsKey("LicensePlate")) {
			val licensePlateJson = optionsJson["LicensePlate"] as JsonObject?
			val isHidden = licensePlateJson?.let { it["Hidden"] ?: it["hidden"] }?.jsonPrimitive?.boolean ?: false
			val type = licensePlateJson?.get("Type")?.jsonPrimitive?.content

			// A LicensePlate key whose Type is missing or is anything other than "textinput" still
			// yields null.
			if ("textinput" == type) {
				LicensePlateProductOption(isVisible = !isHidden)
			} else null
		} else {
			null
		}

	/**
	 * A JSON null value gives a default StartStopProductOption, which ignores isEnabledFromStart.
	 * An object value sets visibility, the enabled flag from the parameter, and the raw Type
	 * string.
	 */
	open fun generateOriginStopOption(optionsJson: JsonObject, isEnabledFromStart: Boolean = true): StartStopProductOption? {
		return if (optionsJson.containsKey("OriginStop")) {
			if (optionsJson["OriginStop"] is JsonNull) {
				StartStopProductOption()
			} else {
				val originStop = optionsJson["OriginStop"] as JsonObject?
				val type = originStop?.get("Type")?.jsonPrimitive?.content
				val isHidden = originStop?.let { it["Hidden"] ?: it["hidden"] }?.jsonPrimitive?.boolean ?: false

				StartStopProductOption(
					isVisible = !isHidden,
					isEnabled = isEnabledFromStart,
					type = type
				).apply {
					(originStop?.get("Filter") as JsonObject?)?.let {
						// The filter is replaced only when a "Filter" object is present. Otherwise
						// it keeps the constructor's value.
						filter = it.toStringMap()
					}
				}
			}
		} else {
			null
		}
	}

	open fun generateOriginStopTariffAuthorityAssignedIdOption(optionsJson: JsonObject): OriginStopTariffAuthorityAssignedIdProductOption? =
		if (optionsJson.containsKey("OriginStopTariffAuthorityAssignedId")) {
			// takeUnless turns a JSON null into a Kotlin null so the cast succeeds. A null value
			// therefore yields a visible option, unlike the zone options below, where null means
			// hidden.
			val originStopJson = optionsJson["OriginStopTariffAuthorityAssignedId"].takeUnless { it is JsonNull } as JsonObject?
			val isHidden = originStopJson?.let { it["Hidden"] ?: it["hidden"] }?.jsonPrimitive?.boolean ?: false

			OriginStopTariffAuthorityAssignedIdProductOption(isVisible = !isHidden)
		} else {
			null
		}

	/**
	 * Unlike the containsKey methods, this one branches on the value itself. An object reads
	 * Hidden, JSON null gives an invisible option, and a missing key or a primitive or array value
	 * gives null.
	 */
	open fun generateOriginZoneIdOption(optionsJson: JsonObject, isEnabledFromStart: Boolean = true): OriginZoneIdProductOption? =
		when (val optionInfoElement = optionsJson["OriginZoneId"]) {
			is JsonObject -> {
				val isHidden = optionInfoElement["Hidden"]?.jsonPrimitive?.boolean ?: optionInfoElement["hidden"]?.jsonPrimitive?.boolean ?: false

				OriginZoneIdProductOption(isVisible = !isHidden, isEnabled = isEnabledFromStart)
			}

			is JsonNull -> {
				OriginZoneIdProductOption(isVisible = false, isEnabled = isEnabledFromStart)
			}

			else -> {
				null
			}
		}

	/**
	 * Follows the same object, null and other rule as generateOriginZoneIdOption, using the
	 * "OriginZoneName" key.
	 */
	open fun generateOriginZoneNameOption(optionsJson: JsonObject, isEnabledFromStart: Boolean = true): OriginZoneNameProductOption? =
		when (val optionInfoElement = optionsJson["OriginZoneName"]) {
			is JsonObject -> {
				val isHidden = optionInfoElement["Hidden"]?.jsonPrimitive?.boolean ?: optionInfoElement["hidden"]?.jsonPrimitive?.boolean ?: false

				OriginZoneNameProductOption(isVisible = !isHidden, isEnabled = isEnabledFromStart)
			}

			is JsonNull -> {
				OriginZoneNameProductOption(isVisible = false, isEnabled = isEnabledFromStart)
			}

			else -> {
				null
			}
		}


	open fun generatePassengerCountOption(
		optionsJson: JsonObject, childProducts: List<ChildProductBlueprint>?,
		preSelect: Boolean = true
	): PassengerCountProductOption? = if (optionsJson.containsKey("Persons")) {
		// Takes the first persons entry of each child that has one, removes duplicates and sorts
		// ascending. For example, children with persons [2,3], [1], [2] and [] give 2, 1, 2, which
		// becomes [1,2].
		val possibleValues = childProducts?.filter { childProductBlueprint ->
			childProductBlueprint.persons?.isNotEmpty() ?: false
		}?.mapNotNull {
			it.persons?.first()
		}?.distinct()?.sorted()

		// A default is chosen when there is exactly one choice or preSelect is true. With [1,2]
		// and preSelect false, there is no default. With null childProducts, both the default and
		// the list are empty.
		val defaultValue = if (((possibleValues?.size?.let { it == 1 } ?: false) || preSelect) && possibleValues != null) {
			possibleValues.firstOrNull()
		} else {
			null
		}


		PassengerCountProductOption(initialData = defaultValue, availableNumberOfPassengers = possibleValues ?: emptyList())
	} else {
		null
	}

	open fun generatePassengerTypeOption(
		optionsJson: JsonObject, childProducts: List<ChildProductBlueprint>?,
		preSelect: Boolean = true
	): PassengerTypeProductOption? = if (optionsJson.containsKey("PassengerType")) {
		// Choices keep the order in which they first appear and are not sorted. The default is
		// always the first choice, because preSelect is not consulted here.
		val possibleValues = childProducts?.mapNotNull { childProduct ->
			childProduct.passengerType?.firstOrNull()
		}?.distinct()

		val defaultValue = possibleValues?.firstOrNull()

		PassengerTypeProductOption(initialData = defaultValue, availableTypes = possibleValues ?: emptyList())
	} else {
		null
	}

	open fun generatePriceLevelOption(
		optionsJson: JsonObject, childProducts: List<ChildProductBlueprint>?,
		preSelect: Boolean = true
	): PriceLevelProductionOption? = if (optionsJson.containsKey("PriceLevel")) {
		// distinct runs on the pair of last price level and parsed short description before null
		// levels are dropped. The same level with two different descriptions therefore appears
		// twice in the list.
		val priceLevels = childProducts?.map { childProductBlueprint ->
			Pair(childProductBlueprint.priceLevels?.lastOrNull(), TicketManager.parseTranslatedText(childProductBlueprint.shortDescription))
		}?.distinct()?.mapNotNull { pair -> pair.first?.let { PriceLevel(value = it, shortDescription = pair.second) } }
		// Uses the same default rule as the passenger count: the first level when there is exactly
		// one or when preSelect is true.
		val defaultValue = if (((priceLevels?.size?.let { it == 1 } ?: false) || preSelect) && priceLevels != null) {
			priceLevels.firstOrNull()
		} else {
			null
		}
		PriceLevelProductionOption(availablePriceLevels = priceLevels ?: emptyList(), initialData = defaultValue)
	} else {
		null
	}

	open fun generatePriceLevelCodeOption(optionsJson: JsonObject): PriceLevelCodeProductOption? =
		if (optionsJson.containsKey("PriceLevelCode")) {
			// Only the key's presence matters. Its value is ignored and the option is always
			// hidden.
			PriceLevelCodeProductOption(isVisible = false)
		} else {
			null
		}


	open fun generateProductNumberOption(optionsJson: JsonObject): ProductNumberProductOption? =
		when (val optionInfoElement = optionsJson["ProductNumber"]) {
			is JsonObject -> {
				val isHidden = optionInfoElement["Hidden"]?.jsonPrimitive?.boolean ?: optionInfoElement["hidden"]?.jsonPrimitive?.boolean ?: false

				// Stays null when Values is missing or empty, when its first entry is not an
				// object, or when that entry has no "Value".
				var defaultValue: String? = null

				(optionInfoElement["Values"] as? JsonArray)?.let {
					(it.firstOrNull() as? JsonObject)?.let {
						val newDefaultValue = it["Value"]?.jsonPrimitive?.content

						defaultValue = newDefaultValue
					}
				}

				ProductNumberProductOption(isVisible = !isHidden, initialData = defaultValue, actualData = defaultValue)
			}

			is JsonNull -> {
				// JsonNull is itself a JsonPrimitive, so this branch must stay above the primitive
				// branch. Otherwise a null would become a fixed value with the content "null".
				ProductNumberProductOption(isVisible = false)
			}

			is JsonPrimitive -> {
				// A bare string or number, such as "ProductNumber": "123", becomes a fixed, hidden
				// value that is used as both the initial and the actual data.
				val newDefaultValue = optionInfoElement.jsonPrimitive.content

				ProductNumberProductOption(isFixed = true, isVisible = false, initialData = newDefaultValue, actualData = newDefaultValue)
			}

			else -> {
				null
			}
		}

	/**
	 * The Type value picks the subclass and is matched case-sensitively against lowercase names. A
	 * missing or unknown Type returns null even when the RelationId key is present.
	 */
	open fun generateRelationIdOption(optionsJson: JsonObject): ProductOption? {
		return if (optionsJson.containsKey("RelationId")) {
			val relationIdJsonObject = optionsJson["RelationId"] as JsonObject?

			val type = relationIdJsonObject?.let { it["Type"] ?: it["type"] }?.jsonPrimitive?.content
			val ticketType = relationIdJsonObject?.let { it["TicketType"] ?: it["tickettype"] }?.jsonPrimitive?.content
			val parameters = relationIdJsonObject?.get("Parameters") as JsonObject?
			val isHidden = relationIdJsonObject?.let {
				it["Hidden"] ?: it["hidden"]
			}?.jsonPrimitive?.boolean ?: false
			val values = (relationIdJsonObject?.let { it["Values"] ?: it["values"] }) as JsonArray?

			when (type) {
				"value" -> {
					// Entries that are not objects are skipped. Value and Name may each be null
					// within an entry, and the first entry becomes the initial selection.
					val possibleValues = ArrayList<RelationArea>().apply {
						values?.forEach { jsonElement ->
							(jsonElement as? JsonObject)?.let { jsonObject ->
								val value = jsonObject["Value"]?.jsonPrimitive?.content
								val name = jsonObject["Name"]?.jsonPrimitive?.content
								add(RelationArea(value, name))
							}
						}
					}

					RelationIdValueProductionOption(
						availableDataList = possibleValues,
						isVisible = isHidden.not(),
						isEnabled = true,
						initialData = possibleValues.firstOrNull()
					)
				}

				"tickettype" -> {
					// A missing TicketType becomes an empty string.
					RelationIdTicketTypeProductionOption(isEnabled = false, type = ticketType ?: "")
				}

				"productinstance" -> {
					RelationIdProductInstanceProductionOption(isEnabled = false)
				}

				"tariffarea" -> {
					RelationIdTariffAreaProductOption(isEnabled = false)
				}

				"stopzone" -> {
					RelationIdStopZoneProductionOption(isEnabled = false)
				}

				"ticketproduct" -> {
					// Parameters are copied only when "Parameters" is an object. Otherwise the
					// option keeps its own default.
					RelationIdTicketProductProductOption(isEnabled = false).apply {
						parameters?.let {
							this.parameters = it.toStringMap()
						}
					}
				}

				else -> {
					null
				}
			}
		} else {
			null
		}
	}

	/**
	 * An absent or empty Values array yields an option with no ticket classes instead of null.
	 */
	open fun generateRequiredTicketClassOption(optionsJson: JsonObject): RequiredTicketClassProductOption? =
		if (optionsJson.containsKey("RequiredTicketClass")) {
			val requiredTicketClassJson = optionsJson["RequiredTicketClass"] as JsonObject?
			val isHidden = requiredTicketClassJson?.let { it["Hidden"] ?: it["hidden"] }?.jsonPrimitive?.boolean ?: false
			val values = (requiredTicketClassJson?.let { it["Values"] ?: it["values"] }) as JsonArray?

			val possibleValues = ArrayList<TicketClass>().apply {
				values?.forEach { jsonElement ->
					(jsonElement as? JsonObject)?.let { jsonObject ->
						val value = jsonObject["Value"]?.jsonPrimitive?.content
						val name = jsonObject["Name"]?.jsonPrimitive?.content
						// TicketClass takes the name first and the value second, the reverse of
						// the RelationArea call above.
						add(TicketClass(name, value))
					}
				}
			}

			RequiredTicketClassProductOption(
				isVisible = isHidden.not(),
				availableTicketClasses = possibleValues
			)
		} else {
			null
		}

	/**
	 * As with the license plate, only Type "textinput" produces an option.
	 */
	open fun generateRequiredTicketNumberOption(optionsJson: JsonObject): RequiredTicketNumberProductOption? =
		if (optionsJson.containsKey("RequiredTicketNumber")) {
			val requiredTicketNumberJson = optionsJson["RequiredTicketNumber"] as JsonObject?
			val isHidden = requiredTicketNumberJson?.let { it["Hidden"] ?: it["hidden"] }?.jsonPrimitive?.boolean ?: false
			val type = requiredTicketNumberJson?.get("Type")?.jsonPrimitive?.content

			if ("textinput" == type) {
				RequiredTicketNumberProductOption(isVisible = isHidden.not())
			} else {
				null
			}
		} else {
			null
		}

	/**
	 * The target zone is read from the "DestinationZoneId" key and follows the same object, null
	 * and other rule as the origin zone.
	 */
	open fun generateTargetZoneIdOption(optionsJson: JsonObject, isEnabledFromStart: Boolean = true): TargetZoneIdProductOption? =
		when (val optionInfoElement = optionsJson["DestinationZoneId"]) {
			is JsonObject -> {
				val isHidden = optionInfoElement["Hidden"]?.jsonPrimitive?.boolean ?: optionInfoElement["hidden"]?.jsonPrimitive?.boolean ?: false

				TargetZoneIdProductOption(isVisible = !isHidden, isEnabled = isEnabledFromStart)
			}

			is JsonNull -> {
				TargetZoneIdProductOption(isVisible = false, isEnabled = isEnabledFromStart)
			}

			else -> {
				null
			}
		}

	/**
	 * Follows the same rule as generateTargetZoneIdOption, using the "DestinationZoneName" key.
	 */
	open fun generateTargetZoneNameOption(optionsJson: JsonObject, isEnabledFromStart: Boolean = true): TargetZoneNameProductOption? =
		when (val optionInfoElement = optionsJson["DestinationZoneName"]) {
			is JsonObject -> {
				val isHidden = optionInfoElement["Hidden"]?.jsonPrimitive?.boolean ?: optionInfoElement["hidden"]?.jsonPrimitive?.boolean ?: false

				TargetZoneNameProductOption(isVisible = !isHidden, isEnabled = isEnabledFromStart)
			}

			is JsonNull -> {
				TargetZoneNameProductOption(isVisible = false, isEnabled = isEnabledFromStart)
			}

			else -> {
				null
			}
		}

	/**
	 * Only presence counts, so even a JSON null value produces the option.
	 */
	open fun generateTicketHolderOption(optionsJson: JsonObject): PassengerInfoProductOption? = if (optionsJson.containsKey("TicketHolder")) {
		PassengerInfoProductOption()
	} else null

	open fun generateValidUntilOption(optionsJson: JsonObject): ValidUntilProductOption? =
		when (val optionInfoElement = optionsJson["ValidUntil"]) {
			is JsonObject -> {
				val isHidden = optionInfoElement["Hidden"]?.jsonPrimitive?.boolean ?: optionInfoElement["hidden"]?.jsonPrimitive?.boolean ?: false

				ValidUntilProductOption(isVisible = !isHidden)
			}

			is JsonNull -> {
				// A JSON null leaves visibility at the constructor default instead of forcing it
				// off as the zone options do.
				ValidUntilProductOption()
			}

			else -> {
				null
			}
		}

	companion object {
		/**
		 * The tariff argument is not used. Every call returns a new base generator.
		 */
		fun getGenerator(tariff: String?): ProductOptionGenerator {
			return ProductOptionGenerator()
		}
	}
}
