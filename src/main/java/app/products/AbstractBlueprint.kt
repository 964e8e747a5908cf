package app.products

import kotlinx.serialization.Serializable

/**
 * Base of the product blueprints ([ParentProductBlueprint], [ChildProductBlueprint]); their serial
 * names are the type discriminators when a blueprint is read polymorphically.
 */
@Serializable
abstract class AbstractBlueprint
