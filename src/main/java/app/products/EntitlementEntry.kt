package app.products

import net.belteria.ticketing.blueprint.DocumentType

/**
 * A document type an authorization accepts; the app's name for [DocumentType].
 */
typealias EntitlementEntry = DocumentType
