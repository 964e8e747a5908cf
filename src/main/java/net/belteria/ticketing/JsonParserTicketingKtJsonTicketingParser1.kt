/*
 * Configures lenient kotlinx JSON parsing and a naming strategy that capitalizes the first letter
 * of each serial name in classes annotated with UpperCaseAPI.
 */
package net.belteria.ticketing

import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonNamingStrategy

internal object JsonParserTicketingKtJsonTicketingParser1 : (JsonBuilder) -> Unit {
  override fun invoke(json: JsonBuilder) {
    json.ignoreUnknownKeys = true
    json.isLenient = true
    json.useArrayPolymorphism = true
    json.allowSpecialFloatingPointValues = true
    // Values that cannot be applied, such as null for a non-nullable property with a default, fall
    // back to that default.
    json.coerceInputValues = true
    // Annotations are read from the enclosing class's descriptor, so every property of an
    // annotated class is renamed, e.g. ticketId becomes TicketId.
    json.namingStrategy = JsonNamingStrategy { elementDescriptor, index, serialName ->
      var annotations = elementDescriptor.annotations
      if (annotations.isNotEmpty()){
        // check if elementDescriptor has UpperCaseAPI annotation
        if (annotations.none { it is UpperCaseAPI }) {
          serialName
        }else{
          serialName.replaceFirstChar { it.uppercaseChar() }
        }
      }
      else{
        // elementDescriptor doesn't have any annotations
        serialName
      }
      }
  }
}
